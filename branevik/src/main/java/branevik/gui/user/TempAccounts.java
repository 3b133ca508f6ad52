/*
 * Builds a view-only table of every user that has a non-blank account_expire, across each group
 * named in the server_groups setting. The constructor only lays out the frame, so the table stays
 * empty until buildTempAccountList runs. Each run reads every user through
 * Common.read_user_no_cache and replaces the whole table model, so calling it again refreshes the
 * list.
 */
package branevik.gui.user;

import branevik.gui.LOC;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.awt.BorderLayout;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the temporary accounts: the users of every server group with an expiration date
 * (account_expire, set in the user manager's Account Expires panel).
 */
public class TempAccounts extends JFrame {
	JScrollPane accounts_pane = new JScrollPane();
	JTable accounts_table = new JTable();

	public TempAccounts() {
		try {
			jbInit();
		} catch (Exception e) {
			// Layout failures are only logged, so the frame can still open partly built.
			Common.debug(1, e);
		}
	}

	void jbInit() throws Exception {
		this.setTitle(LOC.G("Temp Accounts"));
		this.setSize(560, 360);
		accounts_pane.getViewport().add(accounts_table, null);
		this.getContentPane().add(accounts_pane, BorderLayout.CENTER);
	}

	public void buildTempAccountList() {
		Vector cols = new Vector();
		String[] c = { "Server Group", "User", "Expires", "Delete when expired" };
		for (int x = 0; x < c.length; x++)
			cols.addElement(LOC.G(c[x]));
		Vector rows = new Vector();
		// A null server_groups gives an empty table, because the loop guard tests groups before
		// calling size.
		Vector groups = ServerStatus.VG("server_groups");
		for (int x = 0; groups != null && x < groups.size(); x++) {
			String group = groups.elementAt(x).toString();
			Vector users = new Vector();
			// The branevik.users property and the group name are joined with no separator, so the
			// property must already end in one.
			new Common().get_user_group_list(users, System.getProperty("branevik.users") + group + "/");
			for (int xx = 0; xx < users.size(); xx++) {
				Properties user = Common.read_user_no_cache(group, users.elementAt(xx).toString());
				// Users that read back as null, and users whose account_expire is absent or blank,
				// are left out.
				if (user != null && !user.getProperty("account_expire", "").equals("")) {
					Vector row = new Vector();
					row.addElement(group);
					row.addElement(users.elementAt(xx).toString());
					row.addElement(user.getProperty("account_expire", ""));
					// An absent account_expire_delete shows as false.
					row.addElement(user.getProperty("account_expire_delete", "false"));
					rows.addElement(row);
				}
			}
		}
		// Setting a new model drops the rows of any earlier run, and isCellEditable returning
		// false keeps every cell read-only.
		accounts_table.setModel(new DefaultTableModel(rows, cols) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});
	}
}
