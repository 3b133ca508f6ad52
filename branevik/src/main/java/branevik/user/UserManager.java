package branevik.user;

import branevik.gui.LOC;
import branevik.handlers.Common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The user manager window: the users of one server group in a list. UserManager5 extends it with
 * the settings editor. Each one registers itself as the system property branevik.UserManager so
 * the remote admin client can refresh it after new users arrive.
 */
public class UserManager extends JFrame {
	public Properties server_settings = null;

	public Properties server_info = null;

	public Vector current_user_group_listing = new Vector();

	public Object current_user_group_listing_props = new Vector();

	public String server_group = "";

	public JList user_list = new JList(new DefaultListModel());

	public Common common_code = new Common();

	public UserManager(Properties server_settings, Properties server_info) {
		this.server_settings = server_settings;
		this.server_info = server_info;
		System.getProperties().put("branevik.UserManager", this);
	}

	public void initGui() {
		this.setTitle(LOC.G("User Manager"));
		this.setSize(new Dimension(300, 500));
		this.getContentPane().setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane();
		pane.getViewport().add(user_list, null);
		this.getContentPane().add(pane, BorderLayout.CENTER);
		user_list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					do_selection();
			}
		});
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				thisWindowClosing(e);
			}
		});
	}

	public void load_user_tree(String serverGroup) throws Exception {
		server_group = serverGroup;
		this.setTitle(LOC.G("User Manager") + " : " + serverGroup);
		refresh_user_group_list();
	}

	public void refresh_user_group_list() {
		doRefreshList();
	}

	/**
	 * Reads the names of the group's users from disk into current_user_group_listing.
	 */
	public void doRefreshList() {
		Vector props = new Vector();
		common_code.get_user_group_list_props(props, System.getProperty("branevik.users") + server_group + "/");
		current_user_group_listing.removeAllElements();
		for (int x = 0; x < props.size(); x++)
			current_user_group_listing.addElement(((Properties) props.elementAt(x)).getProperty("name"));
		current_user_group_listing_props = props;
		build_user_group_list(current_user_group_listing, current_user_group_listing_props);
	}

	public void build_user_group_list(Object listing, Object listing_props) {
		DefaultListModel dlm = (DefaultListModel) user_list.getModel();
		dlm.removeAllElements();
		Vector names = (Vector) listing;
		for (int x = 0; x < names.size(); x++)
			dlm.addElement(names.elementAt(x));
	}

	/**
	 * Selects the user in the window's user list (case-insensitive).
	 */
	public void selectNamedItem(String username) {
		JList list = findList(this.getContentPane());
		if (list == null)
			return;
		ListModel model = list.getModel();
		for (int x = 0; x < model.getSize(); x++) {
			if (model.getElementAt(x).toString().equalsIgnoreCase(username)) {
				list.setSelectedIndex(x);
				list.ensureIndexIsVisible(x);
				return;
			}
		}
	}

	/**
	 * The user list is the window's outermost JList (the settings panels hold lists deeper down).
	 */
	JList findList(Container c) {
		Vector queue = new Vector();
		queue.addElement(c);
		while (queue.size() > 0) {
			Component child = (Component) queue.remove(0);
			if (child instanceof JList)
				return (JList) child;
			if (child instanceof Container) {
				Component[] children = ((Container) child).getComponents();
				for (int x = 0; x < children.length; x++)
					queue.addElement(children[x]);
			}
		}
		return null;
	}

	public void do_selection(boolean p0) {
		do_selection();
	}

	/**
	 * Shows the selected user; this list has no editor, UserManager5 has.
	 */
	public void do_selection() {
	}

	public void thisWindowClosing(WindowEvent e) {
		setVisible(false);
	}
}
