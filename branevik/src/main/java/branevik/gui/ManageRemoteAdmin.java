package branevik.gui;

import branevik.handlers.Common;
import branevik.server.VFS_URL;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edits manage_servers, the servers the "Server to Monitor / Control" combo offers: each entry is
 * {url: encode_pass("protocol://user:pass@ip:port/", "DES"), auto_connect}.
 */
public class ManageRemoteAdmin extends JDialog {
	Properties server_settings = null;
	MainFrame mainFrame = null;
	Common common_code = new Common();
	DefaultListModel servers_model = new DefaultListModel();
	JList servers_list = new JList(servers_model);
	JScrollPane servers_pane = new JScrollPane();
	JComboBox protocol_cmb = new JComboBox(new String[] { "HTTP", "HTTPS", "FTP", "FTPS", "SFTP" });
	JTextField ip_field = new JTextField();
	JTextField port_field = new JTextField();
	JTextField user_field = new JTextField();
	JPasswordField pass_field = new JPasswordField();
	JCheckBox auto_connect_cb = new JCheckBox();
	JLabel ip_label = new JLabel();
	JLabel port_label = new JLabel();
	JLabel user_label = new JLabel();
	JLabel pass_label = new JLabel();
	JButton add_btn = new JButton();
	JButton remove_btn = new JButton();
	JButton close_btn = new JButton();

	public ManageRemoteAdmin(Properties server_settings, Properties server_info, MainFrame mainFrame) {
		super(mainFrame, LOC.G("Manage Servers"), true);
		this.server_settings = server_settings;
		this.mainFrame = mainFrame;
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		buildList();
		setLocationRelativeTo(mainFrame);
	}

	void jbInit() throws Exception {
		this.getContentPane().setLayout(null);
		this.setSize(480, 380);
		servers_pane.setBounds(new Rectangle(10, 10, 450, 150));
		servers_pane.getViewport().add(servers_list, null);
		protocol_cmb.setBounds(new Rectangle(10, 170, 100, 24));
		ip_label.setText(LOC.G("IP") + ":");
		ip_label.setBounds(new Rectangle(120, 172, 40, 20));
		ip_field.setBounds(new Rectangle(160, 170, 170, 24));
		port_label.setText(LOC.G("Port") + ":");
		port_label.setBounds(new Rectangle(340, 172, 40, 20));
		port_field.setBounds(new Rectangle(380, 170, 80, 24));
		user_label.setText(LOC.G("User") + ":");
		user_label.setBounds(new Rectangle(10, 204, 80, 20));
		user_field.setBounds(new Rectangle(90, 202, 150, 24));
		pass_label.setText(LOC.G("Password") + ":");
		pass_label.setBounds(new Rectangle(250, 204, 80, 20));
		pass_field.setBounds(new Rectangle(330, 202, 130, 24));
		auto_connect_cb.setText(LOC.G("Auto connect"));
		auto_connect_cb.setBounds(new Rectangle(10, 234, 200, 22));
		add_btn.setText(LOC.G("Add"));
		add_btn.setBounds(new Rectangle(10, 270, 100, 26));
		add_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_btn_actionPerformed(e);
			}
		});
		remove_btn.setText(LOC.G("Remove"));
		remove_btn.setBounds(new Rectangle(120, 270, 100, 26));
		remove_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remove_btn_actionPerformed(e);
			}
		});
		close_btn.setText(LOC.G("Close"));
		close_btn.setBounds(new Rectangle(360, 310, 100, 26));
		close_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.getContentPane().add(servers_pane, null);
		this.getContentPane().add(protocol_cmb, null);
		this.getContentPane().add(ip_label, null);
		this.getContentPane().add(ip_field, null);
		this.getContentPane().add(port_label, null);
		this.getContentPane().add(port_field, null);
		this.getContentPane().add(user_label, null);
		this.getContentPane().add(user_field, null);
		this.getContentPane().add(pass_label, null);
		this.getContentPane().add(pass_field, null);
		this.getContentPane().add(auto_connect_cb, null);
		this.getContentPane().add(add_btn, null);
		this.getContentPane().add(remove_btn, null);
		this.getContentPane().add(close_btn, null);
	}

	/**
	 * Lists the entries as MainFrame's combo shows them (password masked), one row per entry.
	 */
	void buildList() {
		servers_model.removeAllElements();
		Vector manage_vec = (Vector) server_settings.get("manage_servers");
		for (int x = 0; x < manage_vec.size(); x++) {
			Properties p = (Properties) manage_vec.elementAt(x);
			String s = "";
			try {
				VFS_URL url = new VFS_URL(common_code.decode_pass(p.getProperty("url")), null);
				s = url.getProtocol() + "://" + url.getUser() + ":**************@" + url.getIP() + ":" + url.getPort() + "/";
			} catch (Exception e) {
			}
			servers_model.addElement(s + (p.getProperty("auto_connect", "false").equals("true") ? "  (" + LOC.G("Auto connect") + ")" : ""));
		}
	}

	void add_btn_actionPerformed(ActionEvent e) {
		if (ip_field.getText().trim().equals("") || port_field.getText().trim().equals("") || user_field.getText().trim().equals(""))
			return;
		Properties p = new Properties();
		p.put("auto_connect", "" + auto_connect_cb.isSelected());
		p.put("url", common_code.encode_pass(protocol_cmb.getSelectedItem().toString() + "://" + user_field.getText().trim() + ":" + new String(pass_field.getPassword()) + "@" + ip_field.getText().trim() + ":" + port_field.getText().trim() + "/", "DES"));
		((Vector) server_settings.get("manage_servers")).addElement(p);
		changed();
	}

	void remove_btn_actionPerformed(ActionEvent e) {
		int i = servers_list.getSelectedIndex();
		if (i < 0)
			return;
		((Vector) server_settings.get("manage_servers")).removeElementAt(i);
		changed();
	}

	void changed() {
		Common.addCommand("save_server_settings", null);
		buildList();
		mainFrame.populateManageServersComboBox();
	}
}
