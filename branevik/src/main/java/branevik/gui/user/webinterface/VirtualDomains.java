/*
 * Edits the user's list of domains, each with the VFS folder a login through it starts in. The
 * panel keeps its own Vector. Add and Remove change that Vector and refreshList redraws the list
 * from it, so a list row and a Vector element always share an index. load copies the inherited
 * Vector in and save writes out a new copy.
 */
package branevik.gui.user.webinterface;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Edits domain_root_list, a Vector of {domain, path}: a login through that domain name starts in
 * that folder of the user's VFS.
 */
public class VirtualDomains extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JList domain_list = new JList(new DefaultListModel());
	private JButton add_button = new JButton();
	private JButton remove_button = new JButton();
	/**
	 * The panel's working copy; its Properties elements are the same objects as the loaded ones,
	 * only the Vector is new.
	 */
	Vector domain_root_list = new Vector();

	public VirtualDomains() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(600, 125));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Virtual domains (domain name -> starting folder):"));
		jLabel1.setBounds(new Rectangle(9, 8, 580, 16));
		jScrollPane1.setBounds(new Rectangle(9, 27, 460, 90));
		add_button.setText(LOC.G("Add"));
		add_button.setBounds(new Rectangle(480, 27, 100, 26));
		add_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_button_actionPerformed(e);
			}
		});
		remove_button.setText(LOC.G("Remove"));
		remove_button.setBounds(new Rectangle(480, 57, 100, 26));
		remove_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selected indices come in ascending order and are removed from the last down, so
				// earlier indices stay valid: rows 1 and 3 remove element 3, then element 1.
				int[] rows = domain_list.getSelectedIndices();
				for (int x = rows.length - 1; x >= 0; x--)
					domain_root_list.removeElementAt(rows[x]);
				refreshList();
			}
		});
		this.add(jLabel1, null);
		this.add(jScrollPane1, null);
		this.add(add_button, null);
		this.add(remove_button, null);
		jScrollPane1.getViewport().add(domain_list, null);
	}

	void add_button_actionPerformed(ActionEvent e) {
		String domain = JOptionPane.showInputDialog(this, LOC.G("Domain name:"), "");
		// Cancel or a blank domain adds nothing.
		if (domain == null || domain.trim().equals(""))
			return;
		String path = JOptionPane.showInputDialog(this, LOC.G("Starting folder:"), "/");
		// Only Cancel stops here; a blank folder is saved as "".
		if (path == null)
			return;
		Properties p = new Properties();
		p.put("domain", domain.trim());
		p.put("path", path.trim());
		// Appended without checking for duplicates, so the same domain can appear twice.
		domain_root_list.addElement(p);
		refreshList();
	}

	void refreshList() {
		DefaultListModel dlm = (DefaultListModel) domain_list.getModel();
		dlm.removeAllElements();
		for (int x = 0; x < domain_root_list.size(); x++) {
			Properties p = (Properties) domain_root_list.elementAt(x);
			// Each row reads "domain -> path", in Vector order.
			dlm.addElement(p.getProperty("domain", "") + " -> " + p.getProperty("path", ""));
		}
	}

	public void load(Vector chain) {
		Object val = Common.loadVal(chain, "domain_root_list", this);
		// Anything that isn't a Vector, such as a missing value, starts an empty list; copying
		// keeps edits out of the Vector held in the inheritance chain.
		domain_root_list = val instanceof Vector ? new Vector((Vector) val) : new Vector();
		refreshList();
	}

	public void save(Properties user) {
		// A new Vector, so later edits in this panel don't change the user already saved.
		user.put("domain_root_list", new Vector(domain_root_list));
	}

	public String getKeywords() {
		// Words the settings search matches against to find this panel.
		return "virtual domains domain name root folder";
	}
}
