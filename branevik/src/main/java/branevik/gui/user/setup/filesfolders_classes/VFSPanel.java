/*
 * A fixed-layout form for one item of the user's VFS. do_remote_items_update fills it from an
 * existing item. The radio buttons call updateRemoteProtocol, which keeps the remote-only fields
 * and the port in step with the chosen protocol. The OK button turns the fields into a URL with
 * build_url and writes it through FilesFolders. setParentDialog has to be called before OK or
 * Cancel is pressed, since both hide that dialog.
 */
package branevik.gui.user.setup.filesfolders_classes;

import branevik.gui.LOC;
import branevik.gui.user.setup.FilesFolders;
import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Properties of one item of the user's VFS: its name and the URL it points to (a server folder or
 * file, or a remote FTP, FTPS, SFTP or HTTP location). FILE URLs are written as FilesFolders
 * writes them, "FILE:/" + the real path. OK adds the item at the current virtual path, or, when
 * FilesFolders.editing_item is set, rewrites the selected item's URL.
 */
public class VFSPanel extends JPanel {
	FilesFolders folders = null;

	/**
	 * Null until setParentDialog; the OK and Cancel handlers hide it.
	 */
	JDialog dialog = null;

	public JTextField remote_file_name_field = new JTextField();

	public JRadioButton remote_FILE_radio = new JRadioButton("FILE");

	JRadioButton remote_FTP_radio = new JRadioButton("FTP");

	JRadioButton remote_FTPS_radio = new JRadioButton("FTPS");

	JRadioButton remote_SFTP_radio = new JRadioButton("SFTP");

	JRadioButton remote_HTTP_radio = new JRadioButton("HTTP");

	JTextField host_field = new JTextField();

	JTextField port_field = new JTextField();

	JTextField user_field = new JTextField();

	JPasswordField pass_field = new JPasswordField();

	JTextField path_field = new JTextField();

	JButton ok_button = new JButton();

	JButton cancel_button = new JButton();

	/**
	 * The protocol last applied to the fields; updateRemoteProtocol compares against it to tell a
	 * real change from a click on the radio already chosen.
	 */
	String protocol = "FILE";

	public VFSPanel(FilesFolders folders) {
		this.folders = folders;
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	void jbInit() throws Exception {
		// No layout manager: every component below is placed by its bounds.
		this.setLayout(null);
		this.setBounds(new Rectangle(0, 0, 640, 170));
		addLabel("Name:", 10, 10);
		remote_file_name_field.setBounds(new Rectangle(90, 10, 200, 22));
		addLabel("Host:", 10, 40);
		host_field.setBounds(new Rectangle(90, 40, 200, 22));
		addLabel("Port:", 310, 40);
		port_field.setBounds(new Rectangle(360, 40, 70, 22));
		addLabel("User:", 10, 70);
		user_field.setBounds(new Rectangle(90, 70, 200, 22));
		addLabel("Password:", 310, 70);
		pass_field.setBounds(new Rectangle(390, 70, 200, 22));
		addLabel("Path:", 10, 100);
		path_field.setBounds(new Rectangle(90, 100, 500, 22));
		ButtonGroup group = new ButtonGroup();
		// Their order sets their places left to right, 64 pixels apart from x 310: FILE at 310, up
		// to HTTP at 566.
		JRadioButton[] radios = { remote_FILE_radio, remote_FTP_radio, remote_FTPS_radio, remote_SFTP_radio, remote_HTTP_radio };
		for (int x = 0; x < radios.length; x++) {
			radios[x].setBounds(new Rectangle(310 + x * 64, 10, 64, 22));
			radios[x].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateRemoteProtocol();
				}
			});
			// The group lets only one protocol be selected at a time.
			group.add(radios[x]);
			this.add(radios[x], null);
		}
		ok_button.setText(LOC.G("OK"));
		ok_button.setBounds(new Rectangle(420, 132, 90, 26));
		ok_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok_button_actionPerformed();
			}
		});
		cancel_button.setText(LOC.G("Cancel"));
		cancel_button.setBounds(new Rectangle(520, 132, 90, 26));
		cancel_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog; nothing is written to the VFS.
				dialog.setVisible(false);
			}
		});
		this.add(remote_file_name_field, null);
		this.add(host_field, null);
		this.add(port_field, null);
		this.add(user_field, null);
		this.add(pass_field, null);
		this.add(path_field, null);
		this.add(ok_button, null);
		this.add(cancel_button, null);
	}

	void addLabel(String text, int x, int y) {
		// Labels are localized through LOC.G and are 80 pixels wide, which the field positions
		// above leave room for.
		JLabel label = new JLabel(LOC.G(text));
		label.setBounds(new Rectangle(x, y, 80, 22));
		this.add(label, null);
	}

	public void setParentDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Host, port, user and password only apply to remote protocols; a change of protocol puts its
	 * usual port in the port field. An edited item keeps its name.
	 */
	public void updateRemoteProtocol() {
		String newProtocol = selectedProtocol();
		// A FILE item points into the server's own disk, so host, port, user and password are
		// disabled for it.
		boolean remote = !newProtocol.equals("FILE");
		host_field.setEnabled(remote);
		port_field.setEnabled(remote);
		user_field.setEnabled(remote);
		pass_field.setEnabled(remote);
		// The port is only replaced when the protocol really changes or the port is blank. A
		// "2121" typed for FTP survives another click on FTP, while switching FTP to SFTP puts in
		// 22.
		if (!newProtocol.equals(protocol) || port_field.getText().equals("")) {
			if (newProtocol.equals("FTP"))
				port_field.setText("21");
			else if (newProtocol.equals("FTPS"))
				port_field.setText("990");
			else if (newProtocol.equals("SFTP"))
				port_field.setText("22");
			else if (newProtocol.equals("HTTP"))
				port_field.setText("80");
			else
				port_field.setText("");
		}
		// Remembered so the next click on the same radio keeps the port.
		protocol = newProtocol;
		remote_file_name_field.setEditable(!folders.editing_item);
	}

	String selectedProtocol() {
		// FILE is the answer whenever no remote radio is selected.
		if (remote_FTP_radio.isSelected())
			return "FTP";
		if (remote_FTPS_radio.isSelected())
			return "FTPS";
		if (remote_SFTP_radio.isSelected())
			return "SFTP";
		if (remote_HTTP_radio.isSelected())
			return "HTTP";
		return "FILE";
	}

	/**
	 * Fills the fields from the VFS item at the virtual path; false when there is no such item.
	 */
	public boolean do_remote_items_update(String path) {
		Properties item = null;
		try {
			// A failed lookup is logged at level 2 and handled the same as a missing item.
			item = folders.uVFS.get_item_or_vitem(path);
		} catch (Exception e) {
			Common.debug(2, e);
		}
		if (item == null)
			return false;
		remote_file_name_field.setText(item.getProperty("name", ""));
		String url = item.getProperty("url", "");
		// Cleared first so values from the item shown before don't stay when this URL has no user,
		// password or port.
		host_field.setText("");
		port_field.setText("");
		user_field.setText("");
		pass_field.setText("");
		if (url.toUpperCase().startsWith("FILE:")) {
			remote_FILE_radio.setSelected(true);
			path_field.setText(url.substring("FILE:/".length()));
		} else {
			VRL vrl = new VRL(url);
			String proto = vrl.getProtocol().toUpperCase();
			// The radio matching the URL's scheme, compared upper-case, is selected.
			remote_FTP_radio.setSelected(proto.equals("FTP"));
			remote_FTPS_radio.setSelected(proto.equals("FTPS"));
			remote_SFTP_radio.setSelected(proto.equals("SFTP"));
			remote_HTTP_radio.setSelected(proto.equals("HTTP"));
			host_field.setText(vrl.getHost());
			// A URL without a port leaves the field blank (a port of -1 or 0 is not shown).
			if (vrl.getPort() > 0)
				port_field.setText("" + vrl.getPort());
			String userInfo = vrl.getUserInfo() == null ? "" : vrl.getUserInfo();
			// The user info is split at its first ":": "bob:pw:x" gives user "bob" and password
			// "pw:x"; with no ":" it is all user and the password stays blank.
			user_field.setText(userInfo.indexOf(":") >= 0 ? userInfo.substring(0, userInfo.indexOf(":")) : userInfo);
			pass_field.setText(userInfo.indexOf(":") >= 0 ? userInfo.substring(userInfo.indexOf(":") + 1) : "");
			path_field.setText(vrl.getPath());
		}
		// Brought in line with the loaded item, so the next updateRemoteProtocol doesn't see a
		// change and overwrite the loaded port.
		protocol = selectedProtocol();
		return true;
	}

	/**
	 * A path ending in "/" is a folder.
	 */
	String build_url() {
		String path = path_field.getText().trim();
		// A relative path gets a leading slash: "data/" becomes "/data/".
		if (!path.startsWith("/"))
			path = "/" + path;
		String proto = selectedProtocol();
		if (proto.equals("FILE"))
			return "FILE:/" + path;
		String userInfo = "";
		// User info is written only when a user is given; an empty password still gives "bob:@".
		if (!user_field.getText().equals(""))
			userInfo = user_field.getText() + ":" + new String(pass_field.getPassword()) + "@";
		String port = port_field.getText().trim().equals("") ? "" : ":" + port_field.getText().trim();
		return proto + "://" + userInfo + host_field.getText().trim() + port + path;
	}

	void ok_button_actionPerformed() {
		String name = remote_file_name_field.getText().trim();
		// A blank name or path shows an error and leaves the dialog open with nothing written.
		if (name.equals("") || path_field.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, LOC.G("Enter a name and a path."), LOC.G("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		String url = build_url();
		// The kind of item follows only from the URL's trailing "/", so a folder path typed
		// without one is saved as a file.
		boolean isFolder = url.endsWith("/");
		// The setup is marked changed before the VFS is touched.
		folders.dirty();
		if (folders.editing_item) {
			// When editing, the item at the current virtual path is written again under the name
			// in the field, which can't be edited in that mode. lastItem is left alone.
			folders.uVFS.addItem(folders.get_virtual_path(), name, url, isFolder ? "dir" : "file");
		} else {
			folders.add_to_VFS(folders.get_virtual_path(), name, url, isFolder);
			// The new item's name is recorded in FilesFolders.lastItem.
			folders.lastItem = name;
		}
		dialog.setVisible(false);
		// The listing is reloaded after the dialog is hidden, so the new or edited item shows up.
		folders.refresh_virtual_items();
	}
}
