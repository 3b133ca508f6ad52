/*
 * Shows one of four read-only tables built from the login and transfer records in the "stats"
 * entry of server_info, chosen by a combo box. setInfo stores the settings and info and rebuilds
 * the table. Choosing a report or pressing Refresh rebuilds it from the same stored objects. Each
 * rebuild copies the two record lists, formats dates with the configured log_date_format and
 * replaces the table model. The Top Users and Top IPs reports total each name's records through
 * count, then rank the names by successful logins.
 */
package branevik.gui;

import branevik.handlers.Common;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The Reports tab: the logins, the transfers and the top users and IPs of the statistics the
 * server keeps in server_info "stats" (ServerStatus.Stats). A remote server sends none.
 */
public class Reports extends JPanel {
	/**
	 * Both stay null until setInfo; refresh then uses empty lists and the default date pattern.
	 */
	Properties server_settings = null;
	Properties server_info = null;
	JPanel top_panel = new JPanel();
	JComboBox report_cmb = new JComboBox();
	JButton refresh_btn = new JButton();
	JScrollPane table_pane = new JScrollPane();
	JTable report_table = new JTable();

	public Reports() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		// With no layout manager, the combo box and button are placed by their fixed bounds.
		top_panel.setLayout(null);
		top_panel.setPreferredSize(new Dimension(500, 34));
		report_cmb.setBounds(new Rectangle(8, 5, 220, 24));
		report_cmb.addItem(LOC.G("Logins"));
		report_cmb.addItem(LOC.G("Transfers"));
		report_cmb.addItem(LOC.G("Top Users"));
		report_cmb.addItem(LOC.G("Top IPs"));
		report_cmb.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		refresh_btn.setText(LOC.G("Refresh"));
		refresh_btn.setBounds(new Rectangle(236, 5, 100, 24));
		refresh_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		top_panel.add(report_cmb, null);
		top_panel.add(refresh_btn, null);
		table_pane.getViewport().add(report_table, null);
		this.add(top_panel, BorderLayout.NORTH);
		this.add(table_pane, BorderLayout.CENTER);
	}

	public void setInfo(Properties server_settings, Properties server_info) {
		this.server_settings = server_settings;
		this.server_info = server_info;
		refresh();
	}

	/**
	 * Rebuilds the chosen report from the stats, newest first; top lists by successful logins.
	 */
	public void refresh() {
		Properties stats = server_info == null ? null : (Properties) server_info.get("stats");
		// The loops below read these copies, so their sizes stay fixed for the whole rebuild.
		Vector logins = stats == null ? new Vector() : (Vector) ((Vector) stats.get("logins")).clone();
		Vector transfers = stats == null ? new Vector() : (Vector) ((Vector) stats.get("transfers")).clone();
		SimpleDateFormat sdf = new SimpleDateFormat(server_settings == null ? "MM/dd/yyyy hh:mm:ss aa" : server_settings.getProperty("log_date_format", "MM/dd/yyyy hh:mm:ss aa"));
		Vector cols = new Vector();
		Vector rows = new Vector();
		// The index follows the addItem order above: 0 Logins, 1 Transfers, and any other value
		// falls to the totals branch.
		int report = report_cmb.getSelectedIndex();
		if (report == 0) {
			String[] c = { "Date", "User", "IP", "Result" };
			for (int x = 0; x < c.length; x++)
				cols.addElement(LOC.G(c[x]));
			// The list is walked backwards, so the last appended record is the top row.
			for (int x = logins.size() - 1; x >= 0; x--) {
				Properties p = (Properties) logins.elementAt(x);
				Vector row = new Vector();
				// A record with no date is shown as time zero.
				row.addElement(sdf.format(new Date(Long.parseLong(p.getProperty("date", "0")))));
				row.addElement(p.getProperty("user_name", ""));
				row.addElement(p.getProperty("user_ip", ""));
				// Only the exact text "false" shows as Failed, so a record with no success value
				// reads Success.
				row.addElement(p.getProperty("success", "").equals("false") ? LOC.G("Failed") : LOC.G("Success"));
				rows.addElement(row);
			}
		} else if (report == 1) {
			String[] c = { "Date", "Direction", "User", "IP", "File", "Size" };
			for (int x = 0; x < c.length; x++)
				cols.addElement(LOC.G(c[x]));
			for (int x = transfers.size() - 1; x >= 0; x--) {
				Properties p = (Properties) transfers.elementAt(x);
				Vector row = new Vector();
				row.addElement(sdf.format(new Date(Long.parseLong(p.getProperty("date", "0")))));
				// Any kind other than "upload" is shown as Download.
				row.addElement(p.getProperty("kind", "").equals("upload") ? LOC.G("Upload") : LOC.G("Download"));
				row.addElement(p.getProperty("user_name", ""));
				row.addElement(p.getProperty("user_ip", ""));
				// Path and name are joined as they are, with no separator added.
				row.addElement(p.getProperty("path", "") + p.getProperty("name", ""));
				row.addElement(Common.format_bytes_short(Long.parseLong(p.getProperty("size", "0"))));
				rows.addElement(row);
			}
		} else {
			String key = report == 2 ? "user_name" : "user_ip";
			String[] c = { report == 2 ? "User" : "IP", "Logins", "Failed Logins", "Uploads", "Downloads", "Bytes Up", "Bytes Down" };
			for (int x = 0; x < c.length; x++)
				cols.addElement(LOC.G(c[x]));
			// name -> { logins, failed, uploads, downloads, bytes up, bytes down }
			Hashtable counts = new Hashtable();
			for (int x = 0; x < logins.size(); x++) {
				Properties p = (Properties) logins.elementAt(x);
				// A failed login adds to slot 1 and any other login to slot 0; two good logins and
				// one failed one by "bob" give {2, 1, ...}.
				count(counts, p.getProperty(key, ""))[p.getProperty("success", "").equals("false") ? 1 : 0]++;
			}
			for (int x = 0; x < transfers.size(); x++) {
				Properties p = (Properties) transfers.elementAt(x);
				long[] l = count(counts, p.getProperty(key, ""));
				// Here up is 0 for an upload and 1 otherwise, so uploads fill slots 2 and 4 and
				// downloads fill slots 3 and 5. A 1000-byte upload adds 1 to slot 2 and 1000 to
				// slot 4.
				int up = p.getProperty("kind", "").equals("upload") ? 0 : 1;
				l[2 + up]++;
				l[4 + up] += Long.parseLong(p.getProperty("size", "0"));
			}
			Vector names = new Vector(counts.keySet());
			// The sort is descending by slot 0 alone, so failed logins and transfers do not affect
			// the rank. Names with equal counts keep the key set's order.
			names.sort((a, b) -> Long.compare(((long[]) counts.get(b))[0], ((long[]) counts.get(a))[0]));
			for (int x = 0; x < names.size(); x++) {
				long[] l = (long[]) counts.get(names.elementAt(x));
				Vector row = new Vector();
				row.addElement(names.elementAt(x));
				// Slots 0 to 3 are shown as plain counts, and the two byte totals are shown
				// formatted.
				for (int xx = 0; xx < 4; xx++)
					row.addElement("" + l[xx]);
				row.addElement(Common.format_bytes_short(l[4]));
				row.addElement(Common.format_bytes_short(l[5]));
				rows.addElement(row);
			}
		}
		// A new model replaces the old one on every rebuild, and this override stops any cell from
		// being edited.
		report_table.setModel(new DefaultTableModel(rows, cols) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});
	}

	/**
	 * Creates a zeroed six-slot array the first time a name is seen and returns the same array on
	 * later calls. Records without the key all share the "" entry.
	 */
	long[] count(Hashtable counts, String name) {
		if (counts.get(name) == null)
			counts.put(name, new long[6]);
		return (long[]) counts.get(name);
	}
}
