/*
 * Edits one sync location (protocol, host, port, credentials and path) stored as a nested
 * Properties under the key `type` inside a shared settings object. show() binds the panel to that
 * nested object, and every key release, focus loss, protocol change, drop or browse result writes
 * the fields back through applyButton_actionPerformed and updateProp, unless noSave is set. Browse
 * lists folders through a SyncObj into a CheckboxNodeTree. It then walks the current path by
 * queueing ancestor folders in nodesToExpand and target folders in nodesToCheck. Each expansion
 * re-lists its node and schedules expandNodes for the next queued path. Choose writes the checked
 * folders back as lines of the path text.
 */
package com.cyvatec.gui;

import com.cyvatec.Common;
import com.cyvatec.VRL;
import com.cyvatec.sync.Sync;
import com.cyvatec.sync.SyncObj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class LocationPicker extends JPanel implements DropTargetListener{
	/**
	 * The outer settings object given to show(). It holds one nested Properties per location type,
	 * plus a "syncType" entry that updateProp and updateDirectoryList read.
	 */
	Properties sync = null;
	/**
	 * The nested Properties for the current type, and the target of every automatic save; show()
	 * must have run before any save path fires with noSave false.
	 */
	Properties saver = null;
	Vector syncs = null;
	Properties status = null;
	String type = null;
	/**
	 * Tree of the open browse session, or null when none is open; the deferred callback in
	 * refreshExpanded compares against it to drop work from a finished session.
	 */
	CheckboxNodeTree cbt = null;
	DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	SyncObj syncObj = null;
	Sync syncController = null;
	/**
	 * URL from the last updateDirectoryList call; node paths without their leading slash are
	 * appended to it to list subfolders.
	 */
	String rootUrl = null;
    /**
     * Flag that is set to true while internal changes are being made so that
     * the change events fired for them don't save the settings.
     */
    boolean noSave = false;
	private JTextField usernameText = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JPasswordField passwordText = new JPasswordField();
	private JLabel pathLabel = new JLabel();
	private JPanel serverInfoPanel = new JPanel();
	private JLabel jLabel5 = new JLabel();
	private JTextField jTextField3 = new JTextField();
	private JLabel jLabel6 = new JLabel();
	private JTextField jTextField4 = new JTextField();
	private JLabel jLabel7 = new JLabel();
	private JTextField serverPortText = new JTextField();
	private JLabel jLabel8 = new JLabel();
	private JTextField serverIPText = new JTextField();
	private JButton browseButton = new JButton();
	private JPanel directoryPanel = new JPanel();
	private JScrollPane directoryListPane = new JScrollPane();
	private JButton chooseButton = new JButton();
	private JButton createFolderBrowseButton = new JButton();
	private JPanel jPanel3 = new JPanel();
	private JButton cancelDirectoryButton = new JButton();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JLabel directoryPathLabel = new JLabel();
	private JComboBox protocolCombo = new JComboBox();
	private JLabel jLabel1 = new JLabel();
	private JPanel serverInfoSetupPanel = new JPanel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JLabel jLabel4 = new JLabel();
	private JButton testButton = new JButton();
	private JTextArea pathText = new JTextArea();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JPanel jPanel4 = new JPanel();
	private FlowLayout flowLayout2 = new FlowLayout();
	private JPanel jPanel5 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel jPanel6 = new JPanel();
	private FlowLayout flowLayout3 = new FlowLayout();
	private JPanel jPanel7 = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private BorderLayout borderLayout5 = new BorderLayout();
	
	public LocationPicker() {
		try {
			jbInit();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The panel and four of its children each get a DropTarget with this panel as listener, so
		// a folder dropped on any of them goes to drop().
		DropTarget t = new DropTarget(this, this);
		t = new DropTarget(pathText, this);
		t = new DropTarget(serverInfoSetupPanel, this);
		t = new DropTarget(directoryListPane, this);
		t = new DropTarget(serverInfoPanel, this);
	}
	private void jbInit() throws Exception {
		serverInfoPanel.setPreferredSize(new Dimension(330, 210));
				serverInfoPanel.setLayout(borderLayout5);
		pathLabel.setPreferredSize(new Dimension(100, 32));
		pathLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		pathLabel.setText("Root Path:");
		pathLabel
				.setIcon(new ImageIcon(getClass().getResource("/assets/folder.png")));
		
		passwordText.setBounds(new Rectangle(97, 92, 122, 22));
		passwordText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				passwordText_keyReleased(e);
			}
		});
		jLabel3.setBounds(new Rectangle(4, 95, 91, 16));
		jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel3.setText("Password:");
		jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel2.setText("Username:");
		jLabel2.setBounds(new Rectangle(4, 65, 91, 16));
		usernameText.setBounds(new Rectangle(97, 62, 122, 22));
		usernameText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				usernameText_keyReleased(e);
			}
		});
		this.setLayout(borderLayout2);
		jLabel5.setBounds(new Rectangle(6, 33, 88, 16));
		jLabel5.setText("Server Port:");
		jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
		jTextField3.setBounds(new Rectangle(96, 2, 159, 22));
		jLabel6.setBounds(new Rectangle(6, 2, 88, 16));
		jLabel6.setText("Server IP:");
		jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
		jTextField4.setBounds(new Rectangle(96, 64, 159, 22));
		jLabel7.setBounds(new Rectangle(4, 35, 91, 16));
		jLabel7.setText("Server Port:");
		jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
		serverPortText.setBounds(new Rectangle(97, 32, 55, 22));
		serverPortText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				serverPortText_keyReleased(e);
			}
		});
		jLabel8.setBounds(new Rectangle(4, 5, 91, 16));
		jLabel8.setText("Host Name:");
		jLabel8.setHorizontalAlignment(SwingConstants.TRAILING);
		serverIPText.setBounds(new Rectangle(97, 2, 274, 22));
		serverIPText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				serverIPText_keyReleased(e);
			}
		});
		
		this.setPreferredSize(new Dimension(350, 300));
		this.setSize(new Dimension(1151, 300));
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseButton_actionPerformed(e);
			}
		});
		browseButton.setText("Browse...");
		browseButton.setOpaque(false);
		directoryPanel.setVisible(false);
		directoryPanel
				.setBorder(BorderFactory
						.createEtchedBorder());
		directoryPanel.setLayout(borderLayout1);
		chooseButton.setOpaque(false);
		chooseButton.setText("Choose");
		chooseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseButton_actionPerformed(e);
			}
		});
		createFolderBrowseButton.setOpaque(false);
		createFolderBrowseButton.setText("Create Folder");
		createFolderBrowseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createFolderBrowseButton_actionPerformed(e);
			}
		});
		jPanel3.setLayout(flowLayout1);
		jPanel3.setMinimumSize(new Dimension(150, 40));
		jPanel3.setPreferredSize(new Dimension(323, 40));
		jPanel3.setSize(new Dimension(332, 40));
		cancelDirectoryButton.setOpaque(false);
		cancelDirectoryButton.setText("Cancel");
		cancelDirectoryButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelDirectoryButton_actionPerformed(e);
			}
		});
		directoryPathLabel.setFont(new java.awt.Font("Arial", 0, 10));
		directoryPathLabel.setHorizontalAlignment(SwingConstants.CENTER);
		directoryPathLabel.setText("/");
		protocolCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				protocolCombo_actionPerformed(e);
			}
		});
		jLabel1.setText("Protocol:");
		serverInfoSetupPanel.setPreferredSize(new Dimension(390, 120));
		serverInfoSetupPanel.setSize(new Dimension(390, 120));
		// Null layout, so every child added to this panel relies on the setBounds calls above for
		// its position.
		serverInfoSetupPanel.setLayout(null);
		jLabel4.setFont(new java.awt.Font("Lucida Grande", 0, 10));
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel4.setText("(FTP=21, SFTP=22, HTTP=80, HTTPS=443)");
		jLabel4.setBounds(new Rectangle(152, 35, 226, 16));
		testButton.setOpaque(false);
		testButton.setBounds(new Rectangle(228, 72, 108, 31));
		testButton.setText("Test...");
		testButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testButton_actionPerformed(e);
			}
		});
		pathText.setFont(new java.awt.Font("Lucida Grande", 0, 10));
		pathText.setBorder(BorderFactory.createEtchedBorder());
		pathText.setMinimumSize(new Dimension(1000, 60));
		pathText.setOpaque(false);
		pathText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				pathText_keyReleased(e);
			}
		});
		pathText.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(FocusEvent e) {
				pathText_focusLost(e);
			}
		});
		jScrollPane1
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jPanel4.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		flowLayout2.setVgap(0);
		jPanel5.setLayout(borderLayout3);
		jPanel6.setPreferredSize(new Dimension(404, 130));
		jPanel6.setLayout(flowLayout3);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		flowLayout3.setVgap(0);
		jPanel7.setMinimumSize(new Dimension(386, 91));
		jPanel7.setPreferredSize(new Dimension(400, 100));
		jPanel7.setLayout(borderLayout4);
		jPanel5.setMinimumSize(new Dimension(108, 82));
		jLabel10.setText("Loading...");
		loadingLabel.setPreferredSize(new Dimension(300, 20));
		loadingPanel.setVisible(false);
		jPanel3.add(createFolderBrowseButton, null);
		jPanel3.add(jPanel2, null);
		jPanel3.add(jPanel1, null);
		jPanel3.add(cancelDirectoryButton, null);
		jPanel3.add(chooseButton, null);
		this.add(loadingPanel, BorderLayout.SOUTH);
		this.add(serverInfoPanel, BorderLayout.NORTH);
		directoryPanel.add(directoryPathLabel, BorderLayout.NORTH);
		directoryPanel.add(directoryListPane, BorderLayout.CENTER);
		directoryPanel.add(jPanel3, BorderLayout.SOUTH);
		serverInfoSetupPanel.add(jLabel8, null);
		serverInfoSetupPanel.add(serverIPText, null);
		serverInfoSetupPanel.add(jLabel7, null);
		serverInfoSetupPanel.add(serverPortText, null);
		serverInfoSetupPanel.add(jLabel4, null);
		serverInfoSetupPanel.add(jLabel2, null);
		serverInfoSetupPanel.add(usernameText, null);
		serverInfoSetupPanel.add(jLabel3, null);
		serverInfoSetupPanel.add(passwordText, null);
		serverInfoSetupPanel.add(testButton, null);
		serverInfoPanel.add(jPanel7, BorderLayout.NORTH);
		jPanel4.add(jLabel1, null);
		jPanel4.add(protocolCombo, null);
		jPanel4.add(browseButton, null);
		jPanel7.add(jPanel5, BorderLayout.CENTER);
		jPanel7.add(jPanel4, BorderLayout.NORTH);
		jPanel5.add(pathLabel, BorderLayout.WEST);
		jPanel5.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(pathText, null);
		serverInfoPanel.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(serverInfoSetupPanel, null);
		this.add(directoryPanel, BorderLayout.CENTER);
		loadingPanel.add(jLabel10, null);
		loadingPanel.add(loadingLabel, null);
		
		// Adding the first item to an empty JComboBox selects it and fires an action event; noSave
		// keeps that from saving while saver is still null.
		noSave = true;
		
		protocolCombo.addItem("file://");
		protocolCombo.addItem("ftp://");
		protocolCombo.addItem("ftps://");
		protocolCombo.addItem("sftp://");
		protocolCombo.addItem("http://");
		protocolCombo.addItem("https://");

		noSave = false;
	}
	/**
	 * Loads the stored location for `type` into the fields, creating and storing an empty nested
	 * Properties when none exists yet. It finishes through hideServerInfoSetupPanel or
	 * toggleServerFields, both of which save the loaded (and port-normalized) values back.
	 */
	public void show(String type, Properties p, Vector syncs, Properties status) {
		this.syncs = syncs;
		this.status = status;
		this.type = type;
		this.sync = p;
		
		Properties pp = (Properties)sync.get(type);

		if (pp == null) {
			pp = new Properties();
			sync.put(type, pp);
		}
		
		p = pp;
		
		this.saver = pp;
		// Selecting the index fires protocolCombo_actionPerformed; without noSave it would save
		// the text fields, which still hold the previous location's values, over the stored ones.
		noSave = true;
		for (int x = 0; x < protocolCombo.getItemCount(); x++) {
			if (protocolCombo.getItemAt(x).toString().startsWith(p.getProperty("protocol", "file")+":")) {
				protocolCombo.setSelectedIndex(x);
			}
		}	
		noSave = false;
		serverIPText.setText(p.getProperty("serverIP", ""));
		serverPortText.setText(p.getProperty("serverPort", ""));
		usernameText.setText(p.getProperty("username", ""));
		passwordText.setText(Common.decode_pass(p.getProperty("password", "")));
		pathText.setText(p.getProperty("path", "/"));
		if (protocolCombo.getSelectedIndex() == 0) {
			hideServerInfoSetupPanel();
		} else {
			toggleServerFields(true);
		}
	}
	void applyButton_actionPerformed(ActionEvent e) {
		if (noSave) return;
		updateProp(saver);
	}
	/**
	 * Copies the fields into p, normalizing port and path on the way; it writes the port default
	 * back into serverPortText, so it changes the screen as well as p.
	 */
	public void updateProp(Properties p) {
		String protocol = protocolCombo.getSelectedItem().toString();
		protocol = protocol.substring(0,protocol.indexOf(":"));
		// A blank or standard port is replaced by the new protocol's default, so switching ftp to
		// sftp turns 21 into 22, while a custom port such as 2121 is kept. For "file" no branch
		// matches and the port stays as typed.
		if (serverPortText.getText().equals("") || serverPortText.getText().equals("21") || serverPortText.getText().equals("80") || serverPortText.getText().equals("443") || serverPortText.getText().equals("22")) 
		{
			if (protocol.equalsIgnoreCase("ftp")) {
				serverPortText.setText("21");
			}
			if (protocol.equalsIgnoreCase("ftps")) {
				serverPortText.setText("21");
			}
			if (protocol.equalsIgnoreCase("sftp")) {
				serverPortText.setText("22");
			}
			if (protocol.equalsIgnoreCase("http")) {
				serverPortText.setText("80");
			}
			if (protocol.equalsIgnoreCase("https")) {
				serverPortText.setText("443");
			}
		}
		p.put("protocol", protocol);
		p.put("serverIP", serverIPText.getText());
		p.put("serverPort", serverPortText.getText());
		p.put("username", usernameText.getText());
		// The password is stored through Common.encode_pass; show() and updateDirectoryList read
		// it back through Common.decode_pass.
		p.put("password", Common.encode_pass(new String(passwordText.getPassword())));
		String the_dir = pathText.getText();
		Properties syncType = (Properties)sync.get("syncType");
		// Outside "merge" mode only the first line of the path text is kept; with no syncType
		// entry, or in merge mode, several lines (as Choose can write) are stored as typed.
		if (syncType != null && !syncType.getProperty("syncType", "").equals("merge")) {
			if (the_dir.indexOf("\r") >= 0) {
				the_dir = the_dir.substring(0,the_dir.indexOf("\r")).trim();
			}
			if (the_dir.indexOf("\n") >= 0) {
				the_dir = the_dir.substring(0,the_dir.indexOf("\n")).trim();
			}
		}
		// Local paths are made canonical, then use forward slashes with a leading and trailing
		// "/": for example "C:\data" becomes "/C:/data/". A leading "////" is cut to "//".
		if (protocol.equalsIgnoreCase("file")) {
				File f = new File(the_dir);
				try { the_dir = f.getCanonicalPath(); } catch (Exception ee) {
					Common.debug(1,ee);
				}
				the_dir = the_dir.replace('\\','/');
				if (!the_dir.startsWith("/")) { the_dir = "/"+the_dir; }
				if (!the_dir.endsWith("/")) { the_dir = the_dir + "/"; }
				if (the_dir.startsWith("////")) the_dir = the_dir.substring(2);
		}
		p.put("path", the_dir);
	}
    /**
     * Closes the browse view, which saves the current fields, then re-binds the panel with show()
     * using the stored arguments.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
    	cancelDirectoryButton_actionPerformed(null);
    	show(type, sync, syncs, status);
    }
    /**
     * Normalizes the path for every protocol without resolving it: "data\sub" becomes
     * "/data/sub/". Then it saves.
     */
    void pathText_focusLost(FocusEvent e) {
    	String the_dir = pathText.getText().trim();
    	the_dir = the_dir.replace('\\','/');
    	if (!the_dir.startsWith("/")) { the_dir = "/"+the_dir; }
    	if (!the_dir.endsWith("/")) { the_dir = the_dir + "/"; }
    	if (the_dir.startsWith("////")) the_dir = the_dir.substring(2);
    	pathText.setText(the_dir);
    	applyButton_actionPerformed(null);
    }
    /**
     * The fields are cleared before the toggle, so the save inside toggleServerFields stores empty
     * host, port, user and password for a local location.
     */
    public void hideServerInfoSetupPanel() {
    	serverPortText.setText("");
    	serverIPText.setText("");
    	usernameText.setText("");
    	passwordText.setText("");
    	toggleServerFields(false);
    }
    /**
     * Shows or hides the server panel, enables or disables its fields, and always ends with a
     * save.
     */
    public void toggleServerFields(boolean enabled) {
    	serverInfoSetupPanel.setVisible(enabled);
    	serverPortText.setEnabled(enabled);
    	serverIPText.setEnabled(enabled);
    	usernameText.setEnabled(enabled);
    	passwordText.setEnabled(enabled);
    	applyButton_actionPerformed(null);
	}
    /**
     * Opens the folder browser. The settings are read into a fresh Properties so that browsing
     * does not go through saver. The tree lists "/" first, then expands toward each line of the
     * current path and checks it.
     */
    void browseButton_actionPerformed(ActionEvent e) {
    	Properties p = new Properties();
    	updateProp(p);
		// Each browse starts a new root and tree; the expansion listener loads children lazily and
		// drives the queued expansions.
		root = new DefaultMutableTreeNode();
		cbt = new CheckboxNodeTree(root);
    cbt.setRootVisible(false);
    cbt.setVisible(true);
		cbt.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent e) {
			}
			public void treeExpanded(final TreeExpansionEvent e) {
				refreshExpanded(e);
			}
		});
		directoryListPane.getViewport().add(cbt);
		directoryPanel.setPreferredSize(serverInfoPanel.getPreferredSize());
		directoryPanel.setVisible(true);
		// The tree stays hidden behind the loading label until expandNodes has emptied its queues.
		directoryListPane.setVisible(false);
		loadingPanel.setVisible(true);
		loadingLabel.setText("");
		if (p.getProperty("path").trim().equals("")) {
			p.put("path","/");
		}
		// Each path line feeds the queues: "/home/user/docs/" queues "/home/" and "/home/user/"
		// for expansion and "/home/user/docs/" for checking; a line of just "/" queues nothing.
		try {
			BufferedReader br = new BufferedReader(
				new StringReader(p.getProperty("path")));
			String line = "";
			nodesToExpand.removeAllElements();
			while ((line = br.readLine()) != null) {
				String[] parts = line.split("/");
				String partTotal = "/";
				for (int x = 1; x < parts.length; x++) {
					partTotal = partTotal + parts[x] + "/";
					if (nodesToExpand.indexOf(partTotal) < 0 && x < (parts.length-1))
						nodesToExpand.addElement(partTotal);
				}
				if (!partTotal.equals("/")) 
					nodesToCheck.addElement(partTotal);
			}			
			updateDirectoryList(p, "/");
			// With only "/" there is nothing to expand, so expandNodes is called directly to
			// reveal the tree; for deeper paths it is reached through refreshExpanded.
			if (p.getProperty("path").trim().equals("/")) {
				expandNodes();			
			}
		} catch (Exception ee) {
			Common.debug(1,ee);
			// A failed listing closes the browse view and shows the exception message.
			cancelDirectoryButton_actionPerformed(null);
			JOptionPane.showMessageDialog(this,ee.getMessage());
		}
	}
	/**
	 * Folder paths in "/a/b/" form; expandNodes consumes the first queue one entry at a time and
	 * the second all at once.
	 */
	Vector nodesToExpand = new Vector();
	Vector nodesToCheck = new Vector();
	/**
	 * Walks down from node along children whose buildPath is a prefix of childPath, returning the
	 * exact match or null. Because every path ends in "/", "/a/" is not taken as a prefix of
	 * "/ab/".
	 */
	public DefaultMutableTreeNode findChild(DefaultMutableTreeNode node, String childPath) {
		for (int x = 0; x < node.getChildCount(); x++) {
			String path = buildPath((DefaultMutableTreeNode)node.getChildAt(x));
			if (childPath.startsWith(path) && !path.equals(childPath)) {
				return findChild((DefaultMutableTreeNode)node.getChildAt(x), childPath);
			} else if (path.equals(childPath)) {
				return (DefaultMutableTreeNode)node.getChildAt(x);
			}
		}
		return null;
	}
	/**
	 * One step per call: it takes the next queued path and expands its node, whose expansion event
	 * leads back here through refreshExpanded. A path with no node is skipped by calling itself
	 * again. When the queue is empty it checks the queued target nodes, hides the server panel and
	 * shows the tree.
	 */
	public void expandNodes() {
		if (nodesToExpand.size() > 0) {
			cbt.setVisible(false);
			String path = nodesToExpand.remove(0).toString();
			Common.debug(3,"Firing expand:"+path);
			DefaultMutableTreeNode node = findChild(root, path);
			if (node == null) {
				expandNodes();
				return;
			}
			cbt.expandPath(new TreePath(node.getPath()));
			loadingLabel.setText(path);
		} else {
			if (nodesToCheck.size() > 0) {
				while (nodesToCheck.size() > 0) {
					String path = nodesToCheck.remove(0).toString();
					DefaultMutableTreeNode node = findChild(root, path);
					if (node == null) continue;
					CheckBoxNode cbnode = (CheckBoxNode)node.getUserObject();
					cbnode.setSelected(true);
				}
				cbt.repaint();
				serverInfoPanel.setVisible(false);
				loadingPanel.setVisible(false);
				directoryListPane.setVisible(true);
				cbt.setVisible(true);
			} else {
				cbt.repaint();
				serverInfoPanel.setVisible(false);
				loadingPanel.setVisible(false);
				directoryListPane.setVisible(true);
				cbt.setVisible(true);
			}
		}
	}
	public void updateDirectoryList(Properties p, String path) throws Exception {
		if (p.getProperty("serverIP").equals("") && !p.getProperty("protocol","").equalsIgnoreCase("file")) {
			throw new Exception("Invalid host name.");
		}
		String url = p.getProperty("protocol")+"://"+
								Common.url_encode(p.getProperty("username"))+":"+
								Common.url_encode(Common.decode_pass(p.getProperty("password")))+"@"+
								p.getProperty("serverIP")+":"+p.getProperty("serverPort")+path;
		if (p.getProperty("protocol","").equalsIgnoreCase("file")) {
			url = p.getProperty("protocol")+"://"+path;
		}
		rootUrl = url;
		syncObj = Common.getSyncObj(url);
		// Created once per browse session and dropped by cancelDirectoryButton_actionPerformed.
		if (syncController == null)
			syncController = new Sync(1,new Properties(),new Properties(),false,false);
		String rootPath = path;
		ArrayList list = new ArrayList();
		syncObj.getList(url, rootPath, list, syncController,1,true,false);
  	// Destination locations, and any location whose syncType is not "merge", allow only single
  	// checks; this step expects sync to hold a "syncType" entry.
  	if (type.equals("destination")) {
	  	cbt.setSingleChecks(true);
		} else {
			cbt.setSingleChecks(false);
  	}
		Properties syncType = (Properties)sync.get("syncType");
		if (!syncType.getProperty("syncType","").equals("merge"))
			cbt.setSingleChecks(true);
		if (cbt != null)
			refresh(root, "/",url,rootPath);
		// Long paths are shown as "..." plus their last 70 characters.
		if (path.length() > 70)
			path = "..."+path.substring(path.length()-70);
		directoryPathLabel.setText(path);
	}
	/**
	 * Lists currentPath into rootNode and skips names starting with ".". A new node inherits its
	 * parent's checked state unless single checks are on. A folder on the way to rootPath is
	 * listed at once (the match ignores case, so "A" matches a rootPath of "/a/b/"). Any other
	 * folder gets an empty placeholder child so it shows an expander until it is opened.
	 */
	public void refresh(DefaultMutableTreeNode rootNode, String currentPath,String url,String rootPath) throws Exception {
		ArrayList list = new ArrayList();
		syncObj.getList(url, currentPath,list,syncController,1,true,false);
		for (int x = 0; x < list.size(); x++) {
			HashMap item = (HashMap)list.get(x);
			if (getProperty(item,"name","").startsWith("."))
				continue;
			boolean checked = false;
			if (rootNode.getUserObject() instanceof CheckBoxNode)
				checked = ((CheckBoxNode)rootNode.getUserObject()).isSelected();
			if (cbt.isSingleChecks())
				checked = false;
			DefaultMutableTreeNode node = new CheckBoxNode(getProperty(item,"name",""), checked).makeNode();
			rootNode.add(node);
			if (getProperty(item,"type","").equals("DIR") 
						&& rootPath.toUpperCase().startsWith(currentPath.toUpperCase()+getProperty(item,"name","").toUpperCase()+"/")) {
				refresh(node, currentPath+getProperty(item,"name","")+"/",url+getProperty(item,"name","")+"/",rootPath);
			} else if (getProperty(item,"type","").equals("DIR")) {	
				// Insert a fake node in folder to make it expandable
				DefaultMutableTreeNode tempNode = new DefaultMutableTreeNode("");
				node.add(tempNode);
			}
		}
		okExpand = true; // flag that we are changing the expand so that a thread can fire the next expand.
		cbt.expandPath(new TreePath(rootNode.getPath()));
	}
	/**
	 * Joins each node's text on the path to node, each followed by "/"; the root's null text is
	 * skipped, so child "home" of the root gives "/home/".
	 */
	public String buildPath(DefaultMutableTreeNode node) {
		Object[] nodePath = node.getPath();
		String path = "/";
		for (int x = 0; x <nodePath.length; x++) {
			if (nodePath[x].toString() != null)
				path += nodePath[x].toString()+"/";
		}
		return path;
	}
	/**
	 * Set by refresh and by a failed expansion, read and cleared by refreshExpanded.
	 */
	boolean okExpand = false;
	private JPanel loadingPanel = new JPanel();
	private JLabel loadingLabel = new JLabel();
	private JLabel jLabel10 = new JLabel();
	/**
	 * Replaces the node's placeholder with its real listing. Passing the node's own path as
	 * rootPath stops refresh from recursing further, and the URL is rootUrl plus the path without
	 * its leading "/".
	 */
	public void refreshExpanded(final TreeExpansionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
		String path = buildPath(node);
		Common.debug(3,"Expanding:"+path);
		try {
			node.removeAllChildren();
			refresh(node, path,rootUrl+path.substring(1),path);
			((DefaultTreeModel)cbt.getModel()).reload(node);
		} catch (Exception ee) {
			Common.debug(1,ee);
			okExpand = true;
		}
		// When okExpand is set, expandNodes runs on the event thread after a 100 ms pause and
		// takes the next queued path. The flag is then cleared.
		if (okExpand) {
			final CheckboxNodeTree tree = cbt;
			new Thread(new Runnable(){
				public void run() {
					try {
						Thread.sleep(100);
					} catch (Exception ee2) {
						Common.debug(1,ee2);
					}
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							// A browse that was cancelled or restarted has replaced cbt, so this
							// callback drops the stale tree.
							if (cbt != tree) return;
							try {
								expandNodes();
							} catch (Exception ee3) {
								Common.debug(1,ee3);
								cancelDirectoryButton_actionPerformed(null);
								JOptionPane.showMessageDialog(LocationPicker.this,ee3.getMessage());
							}
						}
					});
				}
			}).start();			
		}
		okExpand = false;
	}
	/**
	 * Ends the browse session: it resets the SyncObj, drops the tree and both queues, shows the
	 * server panel again and saves.
	 */
	void cancelDirectoryButton_actionPerformed(ActionEvent e) {
		if (syncObj != null)
			syncObj.reset();
		syncObj = null;
		syncController = null;
		cbt = null;
		nodesToCheck.removeAllElements();
		nodesToExpand.removeAllElements();
		directoryPanel.setVisible(false);
		serverInfoPanel.setVisible(true);
		loadingPanel.setVisible(false);
		applyButton_actionPerformed(null);
	}
	/**
	 * Builds one line per checked subtree root: the path of rootUrl as VRL gives it, then each
	 * node name followed by "/". The lines are joined with CRLF. If nothing is checked, the
	 * selected node is used instead. Then it closes the browser and saves, and updateProp keeps
	 * only the first line outside merge mode.
	 */
	void chooseButton_actionPerformed(ActionEvent e) {
		if (cbt != null) {
			String allPaths = "";
			TreePath[] paths = cbt.getCheckedRoots();
			for (int x = 0; x < paths.length; x++) {
				TreePath tp = paths[x];
				String path = "";
					for (int xx=0; xx < tp.getPathCount(); xx++) {
						if (tp.getPathComponent(xx).toString() != null)
							path += tp.getPathComponent(xx).toString()+"/";
					}
				allPaths += new VRL(rootUrl).getPath()+path+"\r\n";
			}
			pathText.setText(allPaths.trim());
			if (allPaths.trim().equals("") && cbt.getSelectionPath() != null) {
				TreePath tp = cbt.getSelectionPath();
				String path = "";
					for (int xx=0; xx < tp.getPathCount(); xx++) {
						if (tp.getPathComponent(xx).toString() != null)
							path += tp.getPathComponent(xx).toString()+"/";
					}
				allPaths += new VRL(rootUrl).getPath()+path+"\r\n";
				pathText.setText(allPaths.trim());
			}
		}
		cancelDirectoryButton_actionPerformed(null);
		applyButton_actionPerformed(null);
	}
	/**
	 * Every key release, in this field and the four below, saves all fields through
	 * applyButton_actionPerformed.
	 */
	void serverIPText_keyReleased(KeyEvent e) {
		applyButton_actionPerformed(null);
	}
	void usernameText_keyReleased(KeyEvent e) {
		applyButton_actionPerformed(null);
	}
	void passwordText_keyReleased(KeyEvent e) {
		applyButton_actionPerformed(null);
	}
	void pathText_keyReleased(KeyEvent e) {
		applyButton_actionPerformed(null);
	}
	void serverPortText_keyReleased(KeyEvent e) {
		applyButton_actionPerformed(null);
	}
	/**
	 * Saving before toggling recomputes the port default for the new protocol; the toggle then
	 * clears or enables the server fields and saves again.
	 */
	void protocolCombo_actionPerformed(ActionEvent e) {
		applyButton_actionPerformed(null);
		if (protocolCombo.getSelectedIndex() == 0) {
			hideServerInfoSetupPanel();
		} else {
			toggleServerFields(true);
		}
	}
	/**
	 * Accepts drags as copies and shows an etched border while a drag is over the panel; dragExit
	 * and drop remove it.
	 */
	public void dragEnter(DropTargetDragEvent event) {
		event.acceptDrag(DnDConstants.ACTION_COPY);
		setBorder(BorderFactory.createEtchedBorder());
	}
	public void dragExit(DropTargetEvent event) {
		setBorder(null);
	}
	public void dragOver(DropTargetDragEvent event) {
		event.acceptDrag(DnDConstants.ACTION_COPY);
	}
	public void dropActionChanged(DropTargetDragEvent event) { }
	public void drop(DropTargetDropEvent event) {
		event.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable data = event.getTransferable();
		processFlavors(data);
		event.dropComplete(true);
	 	setBorder(null);
	}
	/**
	 * Looks for any flavor whose data is a List of File. Each dropped directory is made canonical,
	 * normalized like pathText_focusLost and saved, so with several folders the last one stays in
	 * the text. Non-directories are ignored, and a flavor whose data cannot be read is skipped.
	 */
	public void processFlavors(Transferable data) {
		DataFlavor[] flavors = data.getTransferDataFlavors();
		for (int i=0; i<flavors.length; i++) {
			try {
				Object stuff = data.getTransferData(flavors[i]);
				if (stuff instanceof List) {
					List list = (List)stuff;
					for (int j=0; j<list.size(); j++) {
						Object item = list.get(j);
						if (item instanceof File) {
							if (((File)item).isDirectory()) {
								String the_dir = ((File)item).getCanonicalPath();
								the_dir = the_dir.replace('\\','/');
								if (!the_dir.startsWith("/")) { the_dir = "/"+the_dir; }
						    	if (!the_dir.endsWith("/")) { the_dir = the_dir + "/"; }
						    	if (the_dir.startsWith("////")) the_dir = the_dir.substring(2);
								pathText.setText(the_dir);
								pathText_keyReleased(null);
							}
						}
					}
				}
			} catch(Exception e) { }
		}
	}
	/**
	 * For "file" it only checks that the path is an existing directory. Otherwise it lists the
	 * configured path into a new tree and reports success if no exception is thrown; this also
	 * replaces root, cbt, rootUrl and syncObj.
	 */
	void testButton_actionPerformed(ActionEvent e) {
		Properties p = new Properties();
    updateProp(p);
    if (p.getProperty("protocol","").equalsIgnoreCase("file")) {
    	if (!new File(p.getProperty("path")).exists() || !new File(p.getProperty("path")).isDirectory()) {
    		JOptionPane.showMessageDialog(this,"Folder path could not be found!");
    	} else {
    		JOptionPane.showMessageDialog(this,"Folder path verified that it exists.");
    	}
    	return;
    }
    try {
    	root = new DefaultMutableTreeNode();
			cbt = new CheckboxNodeTree(root);
    	updateDirectoryList(p, p.getProperty("path"));
    	JOptionPane.showMessageDialog(this,"Connection verified succesfully.\r\nUse the 'Browse...' button to choose a folder on this server.");
    } catch (Exception ee) {
    	Common.debug(0,ee);
    	JOptionPane.showMessageDialog(this,ee.getMessage());
    }
  }
	/**
	 * Returns the stored value's toString, or defaultVal when the key is missing or maps to null.
	 */
	public static String getProperty(HashMap p, String key, String defaultVal) {
		String val = null;
		if (p.get(key) == null)
			val = defaultVal;
		else
			val = p.get(key).toString();
		return val;
	}
	public static String getProperty(HashMap p, String key) {
		return getProperty(p, key, null);
	}
	/**
	 * Needs an open browse session, since it reads cbt. It creates the named folder under the
	 * tree's current path, then clears and re-lists the selected node (or the root) and reloads
	 * the model so the new folder appears.
	 */
	void createFolderBrowseButton_actionPerformed(ActionEvent e) {
		Properties p = new Properties();
    updateProp(p);
    String folderName = JOptionPane.showInputDialog(this,LOC.G("Enter a folder name:"));
    if (folderName == null || folderName.trim().equals(""))
			return;
		String path = cbt.getPath()+"/"+folderName+"/";
		createFolderPath(rootUrl+path);
		Object o = (cbt.getSelectionPath() != null?cbt.getSelectionPath().getLastPathComponent():cbt.getModel().getRoot());
		((DefaultMutableTreeNode)o).removeAllChildren();
		try {
			refresh((DefaultMutableTreeNode)o, cbt.getPath()+"/",rootUrl+(cbt.getPath()+"/").substring(1),cbt.getPath()+"/");
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		((DefaultTreeModel)cbt.getModel()).reload((DefaultMutableTreeNode)o);

  }
	/**
	 * Replaces syncObj with one for the new folder's URL, then calls mkdir with the current time
	 * in milliseconds and reports the outcome in a dialog.
	 */
	public void createFolderPath(String url) {
		syncObj = Common.getSyncObj(url);
		try {
    	syncObj.mkdir(url, new Date().getTime());
			JOptionPane.showMessageDialog(this,"Folder Created.");
    } catch (Exception ee) {
    	Common.debug(0,ee);
    	JOptionPane.showMessageDialog(this,ee.getMessage());
    }

	}
}
