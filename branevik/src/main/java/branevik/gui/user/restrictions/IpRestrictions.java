/*
 * A panel that keeps its own Vector of Properties entries, each with type, start_ip and stop_ip
 * keys, and shows them as text lines in a JList. Every change is made to ip_restrictions first,
 * and then refreshList rebuilds the whole list model, so list row i always shows entry i. The
 * Remove handler relies on that match. load and save each make a new Vector, so the panel never
 * keeps or hands out its working Vector itself, though the Properties entries inside are shared by
 * reference.
 */
package branevik.gui.user.restrictions;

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
 * Edits ip_restrictions, a Vector of {type, start_ip, stop_ip} ranges, type "A" (allow) or "D"
 * (deny), kept in the order they were added.
 */
public class IpRestrictions extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JList ip_list = new JList(new DefaultListModel());
	private JButton add_button = new JButton();
	private JButton remove_button = new JButton();
	/**
	 * load replaces this Vector each time, and the button handlers change it in place.
	 */
	Vector ip_restrictions = new Vector();

	public IpRestrictions() {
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
		jLabel1.setText(LOC.G("IP ranges this user can connect from (A = allow, D = deny):"));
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
				// Rows are removed from the highest index down so earlier removals do not shift
				// later ones. For rows 1 and 3 of five, row 3 goes first and then row 1, whereas
				// going upward would remove row 1 and then the old row 4.
				int[] rows = ip_list.getSelectedIndices();
				for (int x = rows.length - 1; x >= 0; x--)
					ip_restrictions.removeElementAt(rows[x]);
				// The rebuild keeps list rows matched to Vector indices after the removal.
				refreshList();
			}
		});
		this.add(jLabel1, null);
		this.add(jScrollPane1, null);
		this.add(add_button, null);
		this.add(remove_button, null);
		jScrollPane1.getViewport().add(ip_list, null);
	}

	/**
	 * Three dialogs run in order: type, first IP, last IP. Cancelling any of them returns with
	 * nothing added. Pressing OK on an empty text field returns "" rather than null, and that is
	 * stored as entered.
	 */
	void add_button_actionPerformed(ActionEvent e) {
		Object[] types = { LOC.G("Allow"), LOC.G("Deny") };
		Object type = JOptionPane.showInputDialog(this, LOC.G("Allow or deny this range?"), LOC.G("IP Restriction"), JOptionPane.QUESTION_MESSAGE, null, types, types[0]);
		if (type == null)
			return;
		String start_ip = JOptionPane.showInputDialog(this, LOC.G("First IP of the range:"), "0.0.0.0");
		if (start_ip == null)
			return;
		// The last IP defaults to the first, so a single-address range takes only OK.
		String stop_ip = JOptionPane.showInputDialog(this, LOC.G("Last IP of the range:"), start_ip);
		if (stop_ip == null)
			return;
		Properties p = new Properties();
		// The choice is compared with the translated Allow label, and anything else becomes "D".
		p.put("type", type.equals(types[0]) ? "A" : "D");
		// Trimming keeps pasted spaces out of the stored addresses.
		p.put("start_ip", start_ip.trim());
		p.put("stop_ip", stop_ip.trim());
		ip_restrictions.addElement(p);
		refreshList();
	}

	void refreshList() {
		// The cast holds because the list was built with a DefaultListModel.
		DefaultListModel dlm = (DefaultListModel) ip_list.getModel();
		dlm.removeAllElements();
		for (int x = 0; x < ip_restrictions.size(); x++) {
			Properties p = (Properties) ip_restrictions.elementAt(x);
			dlm.addElement(p.getProperty("type", "") + "  " + p.getProperty("start_ip", "") + " - " + p.getProperty("stop_ip", ""));
		}
	}

	/**
	 * A stored value that is not a Vector, such as a blank string, leaves the panel with an empty
	 * list.
	 */
	public void load(Vector chain) {
		// A copy, so removing entries here never changes the user or the parent they came from.
		Object val = Common.loadVal(chain, "ip_restrictions", this);
		ip_restrictions = val instanceof Vector ? new Vector((Vector) val) : new Vector();
		refreshList();
	}

	public void save(Properties user) {
		// A new Vector is saved so later Add or Remove clicks do not change the list already put
		// into user.
		user.put("ip_restrictions", new Vector(ip_restrictions));
	}

	public String getKeywords() {
		return "ip address restrictions allow deny range";
	}
}
