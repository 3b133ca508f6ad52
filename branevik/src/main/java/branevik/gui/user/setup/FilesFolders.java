/*
 * Edits one user's virtual file system in a Swing panel. The left tree lists the server's own
 * folders through "getDirectoryListing" requests. The right table lists the user's virtual items
 * through "getVirtualListing" requests. The checkboxes and fields on the east panel turn into a
 * privilege string such as "(read)(view)" that is written to each selected virtual path. Every
 * backend call goes through Common.addCommand with a Properties object, which the calling thread
 * polls every 100 ms until its "complete" key stops being "false". load must run before anything
 * else, because it builds the views in setupPart2 and takes user and uVFS from UserManager5. Each
 * edit calls dirty, and save stores the resulting key as "vfs_modified".
 */
package branevik.gui.user.setup;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.gui.user.UserManager5;
import branevik.gui.user.setup.filesfolders_classes.DirectoryTable;
import branevik.gui.user.setup.filesfolders_classes.DirectoryTablePane;
import branevik.gui.user.setup.filesfolders_classes.LocalDirectoryTree;
import branevik.gui.user.setup.filesfolders_classes.VFSPanel;
import branevik.handlers.Common;
import branevik.server.RemoteAdminServerPut;
import branevik.server.ServerStatus;
import branevik.server.VFS;
import branevik.server.VFS_URL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * load(Vector) and save(Properties) are where user data comes in and goes out; every other method
 * works on the user and uVFS fields that load sets.
 */
public class FilesFolders extends GuiObj implements GuiInterface {
	/**
	 * The edited user's settings, assigned in load; do_virtual_refresh reads its "username", so a
	 * listing started before load ends in that method's catch.
	 */
	public Properties user = null;

	/**
	 * The user's virtual file system, taken from UserManager5.uVFS in load; every item add,
	 * rename, privilege read and privilege write in this class goes through it.
	 */
	public VFS uVFS = null;

	/**
	 * Local tree selection saved by do_add_local; local_treeMousePressed puts it back when a press
	 * lands on one of its items, so a multi-selection survives the press that starts a drag.
	 */
	TreePath[] selected_paths = null;

	DefaultMutableTreeNode edit_node = null;

	String drag_name = "";

	int start_x = 0;

	int start_y = 0;

	int x_offset = 0;

	int y_offset = 0;

	public Common common_code = new Common();

	/**
	 * The thread running the latest do_local_update; refresh_local_items interrupts it, which
	 * makes its next Thread.sleep throw and ends that listing inside its catch.
	 */
	Thread local_listing_thread = null;

	/**
	 * The thread running the latest do_virtual_refresh, interrupted in the same way by
	 * refresh_virtual_items before a new one starts.
	 */
	Thread virtual_listing_thread = null;

	Thread load_thread = null;

	/**
	 * setupPart2 runs on every load and replaces the table, but the scroll pane and its viewport
	 * stay, so their two listeners are added only on the first call; without this flag each load
	 * would add another pair, and one press would run virtual_treeMousePressed several times.
	 */
	boolean virtual_tree_pane_listeners_added = false;

	/**
	 * Template cloned by make_leaf_folder; its null user object makes the clone's toString null,
	 * which MyRenderer draws without an icon.
	 */
	DefaultMutableTreeNode null_node = new DefaultMutableTreeNode(null);

	/**
	 * Name of the last file added from the clipboard; do_refresh_and_select selects the listing
	 * row whose "name" equals it.
	 */
	public String lastItem = "";

	/**
	 * Item-properties dialog; showRemotePanel builds a new one on every call.
	 */
	public JDialog jRemotePanel = null;

	/**
	 * Renderer used for the local tree so that placeholder children hold no icon.
	 */
	public static class MyRenderer extends DefaultTreeCellRenderer {
	
		static final long serialVersionUID = 0L;
		final FilesFolders folders;

		public MyRenderer(FilesFolders folders) {
			super();
			this.folders = folders;
		}

		/**
		 * Renders as usual, then drops the icon when the node's toString is null, which is true
		 * for nodes cloned from null_node. Any exception during rendering is ignored, and the
		 * label is still returned.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			try {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				if (value.toString() == null) {
					this.setIcon(null);
				}
			} catch (Exception e) {

			}
			return this;
		}
	}

	/**
	 * Only builds and wires the components; the trees get their final models, renderers and
	 * listeners later, in setupPart2 called from load. A failure in jbInit is logged at level 1
	 * and the panel is still made visible.
	 */
	public FilesFolders() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	/**
	 * Lays out the east panel with absolute bounds, because jPanel1 uses a null layout, and
	 * connects every control to its handler. All checkboxes, both views and the button column
	 * start disabled.
	 */
	void jbInit() throws Exception {
		local_tree = new LocalDirectoryTree(local_treeModel, this);
		reset_privs.setBounds(new Rectangle(8, 4, 146, 26));
		reset_privs.setEnabled(false);
		reset_privs.setText("Inherit / Reset");
		this.setPreferredSize(new Dimension(700, 500));
		this.setLayout(borderLayout6);
		comment_field_pane.setEnabled(false);
		comment_field_pane.setBounds(new Rectangle(12, 397, 143, 98));
		quota_label.setEnabled(false);
		quota_label.setText("Quota:(MB)");
		quota_label.setBounds(new Rectangle(9, 324, 76, 20));
		mkd_c.setEnabled(false);
		mkd_c.setOpaque(false);
		mkd_c.setText("Create Folder");
		mkd_c.setBounds(new Rectangle(9, 130, 153, 20));
		bypass_q_c.setEnabled(false);
		bypass_q_c.setOpaque(false);
		bypass_q_c.setText("Bypass Queue");
		bypass_q_c.setBounds(new Rectangle(9, 280, 153, 20));
		rmd_c.setEnabled(false);
		rmd_c.setOpaque(false);
		rmd_c.setText("Delete Folder");
		rmd_c.setBounds(new Rectangle(9, 110, 153, 20));
		rename_c.setEnabled(false);
		rename_c.setOpaque(false);
		rename_c.setText("Rename");
		rename_c.setBounds(new Rectangle(9, 150, 153, 20));
		read_c.setEnabled(false);
		read_c.setOpaque(false);
		read_c.setText("Download");
		read_c.setBounds(new Rectangle(9, 30, 153, 20));
		real_quota_c.setEnabled(false);
		real_quota_c.setOpaque(false);
		real_quota_c.setText("RealFile Quota");
		real_quota_c.setBounds(new Rectangle(9, 347, 153, 20));
		delete_c.setEnabled(false);
		delete_c.setOpaque(false);
		delete_c.setText("Delete");
		delete_c.setBounds(new Rectangle(9, 90, 153, 20));
		quota_field.setEnabled(false);
		quota_field.setBounds(new Rectangle(77, 324, 70, 20));
		encode_c.setEnabled(false);
		encode_c.setOpaque(false);
		encode_c.setText("Encode");
		encode_c.setBounds(new Rectangle(9, 258, 153, 20));
		view_c.setEnabled(false);
		view_c.setOpaque(false);
		view_c.setText("View");
		view_c.setBounds(new Rectangle(9, 70, 153, 20));
		resume_c.setEnabled(false);
		resume_c.setOpaque(false);
		resume_c.setText("Resume Transfers");
		resume_c.setBounds(new Rectangle(9, 170, 153, 20));
		ratio_c.setEnabled(false);
		ratio_c.setOpaque(false);
		ratio_c.setText("Free Ratio");
		ratio_c.setBounds(new Rectangle(9, 300, 153, 20));
		invisible_c.setEnabled(false);
		invisible_c.setOpaque(false);
		invisible_c.setText("Make Invisible");
		invisible_c.setBounds(new Rectangle(9, 238, 153, 20));
		comment_label.setEnabled(false);
		comment_label.setText("Comment: (HTML OK)");
		comment_label.setBounds(new Rectangle(10, 372, 153, 24));
		write_c.setEnabled(false);
		write_c.setOpaque(false);
		write_c.setText("Upload");
		write_c.setBounds(new Rectangle(9, 50, 153, 20));
		jPanel1.setPreferredSize(new Dimension(170, 1));
		jPanel1.setLayout(null);
		local_tree.setEnabled(false);
		vfs_button_panel.setMaximumSize(new Dimension(30, 32767));
		vfs_button_panel.setMinimumSize(new Dimension(30, 155));
		vfs_button_panel.setPreferredSize(new Dimension(30, 136));
		vfs_button_panel.setLayout(null);
		virtual_tree.setEnabled(false);
		add_subdir_button.setBounds(new Rectangle(4, 70, 24, 29));
		add_subdir_button.setToolTipText(LOC.G("Create new virtual directory."));
		add_subdir_button.setEnabled(false);
		virtual_tree_pane.setToolTipText(LOC.G("Right click for menu, drag and drop to add file / folder."));
		virtual_tree_pane.setOpaque(false);
		properties_button.setBounds(new Rectangle(4, 44, 24, 29));
		properties_button.setToolTipText(LOC.G("Properties..."));
		properties_button.setEnabled(false);
		add_remote_button.setBounds(new Rectangle(4, 97, 24, 29));
		add_remote_button.setToolTipText(LOC.G("Create new remote item."));
		add_remote_button.setEnabled(false);
		hide_button.setBounds(new Rectangle(4, 129, 24, 29));
		hide_button.setEnabled(false);
		hide_button.setToolTipText(LOC.G("Makes item inaccessible to user. (Does not delete it.)"));
		// Hide clears the permission boxes, ticks invisible and writes the result to the
		// selection.
		hide_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide_button_actionPerformed(e);
			}
		});


		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("User's Stuff");
		jPanel5.setLayout(borderLayout4);
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText("Server's Files");
		jPanel6.setLayout(borderLayout5);
		jPanel6.setPreferredSize(new Dimension(454, 600));
		dir_split.setBorder(null);
		share_c.setBounds(new Rectangle(9, 191, 153, 20));
		share_c.setText("Share / Publish");
		share_c.setOpaque(false);
		share_c.setEnabled(false);
		slideshow_c.setEnabled(false);
		slideshow_c.setOpaque(false);
		slideshow_c.setToolTipText("");
		slideshow_c.setText("Slideshow");
		slideshow_c.setBounds(new Rectangle(9, 213, 153, 20));
		jPanel1.add(reset_privs, null);
		jPanel1.add(read_c, null);
		jPanel1.add(rmd_c, null);
		jPanel1.add(delete_c, null);
		jPanel1.add(resume_c, null);
		jPanel1.add(view_c, null);
		jPanel1.add(write_c, null);
		jPanel1.add(rename_c, null);
		jPanel1.add(mkd_c, null);
		jPanel1.add(invisible_c, null);
		jPanel1.add(comment_label, null);
		jPanel1.add(comment_field_pane, null);
		jPanel1.add(real_quota_c, null);
		jPanel1.add(quota_label, null);
		jPanel1.add(quota_field, null);
		jPanel1.add(ratio_c, null);
		jPanel1.add(bypass_q_c, null);
		jPanel1.add(encode_c, null);
		jPanel1.add(share_c, null);
		jPanel1.add(slideshow_c, null);
		comment_field_pane.getViewport().add(comment_field, null);
		jPanel5.add(local_path, BorderLayout.CENTER);
		jPanel5.add(jLabel2, BorderLayout.NORTH);
		jPanel4.add(virtual_path, BorderLayout.CENTER);
		jPanel4.add(jLabel1, BorderLayout.NORTH);
		jPanel6.add(virtual_tree_pane);
		virtual_tree_pane.add(virtual_tree);
		// dir_split holds the server's file tree on the left (jPanel3) and the virtual table with
		// its button column on the right (jPanel2); the east panel with the permission controls
		// sits outside the split.
		this.add(dir_split, BorderLayout.CENTER);
		vfs_button_panel.add(hide_button, null);
		vfs_button_panel.add(properties_button, null);
		vfs_button_panel.add(add_subdir_button, null);
		vfs_button_panel.add(add_remote_button, null);
		jPanel2.add(jPanel6, BorderLayout.CENTER);
		jPanel2.add(vfs_button_panel, BorderLayout.WEST);
		jPanel3.add(local_tree_pane, BorderLayout.CENTER);
		jPanel3.add(jPanel5, BorderLayout.NORTH);
		dir_split.add(jPanel2, JSplitPane.RIGHT);
		dir_split.add(jPanel3, JSplitPane.LEFT);
		this.add(jPanel1, BorderLayout.EAST);
		dir_split.setDividerLocation(150);
		jPanel6.add(jPanel4, BorderLayout.NORTH);
		add_subdir_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_subdir_buttonActionPerformed(e);
			}

		});
		add_remote_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_remote_buttonActionPerformed(e);
			}
		});


		virtual_path.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				virtual_pathActionPerformed(e);
			}
		});
		local_path.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				local_pathActionPerformed(e);
			}

		});
		// Inherit / Reset passes true, so each selected path is written with an empty privilege
		// string instead of the checkbox state.
		reset_privs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(true);
			}
		});
		// Every checkbox, not just this one, writes the full checkbox state to every selected
		// path, so ticking one box rewrites all privileges of the selection at once.
		read_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		write_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		delete_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		view_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		resume_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		share_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		slideshow_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		
		rename_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		mkd_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		rmd_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		ratio_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		real_quota_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		invisible_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unticking applies at once. Ticking asks first, and a cancel puts the box back
				// and writes nothing.
				if (invisible_c.isSelected() && JOptionPane.showConfirmDialog(UserManager5.thisObj, "This will make the item invisible...are you sure you want to do that?", LOC.G("Make Invisible"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
					invisible_c.setSelected(false);
					return;
				}

				make_changes_to_selection(false);
			}
		});
		bypass_q_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});
		encode_c.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				make_changes_to_selection(false);
			}
		});

		// The quota field writes on every key release, so each typed digit rewrites the
		// selection's privileges. Text that is not a whole number makes get_privs_from_checkboxes
		// throw before any path is written.
		quota_field.addKeyListener(new QuotaFieldKeyAdapter(this));
	}
	/**
	 * Called from each load: it throws away the current local tree and virtual table and builds
	 * new ones with their renderer and listeners. It then resets both path combos to the single
	 * entry "/".
	 */
	public void setupPart2() {
		local_tree.setVisible(false);
		local_tree_pane.remove(local_tree);
		local_tree = new LocalDirectoryTree(local_treeModel, this);
		local_tree.setAutoscrolls(true);
		local_tree.setVisible(true);
		local_tree.setRootVisible(false);
		local_tree.setEditable(false);
		local_tree_pane.getViewport().add(local_tree);
		local_tree.setCellRenderer(new MyRenderer(this));
		local_tree_pane.getViewport().add(local_tree);
		local_tree.addMouseListener(new LocalTreeMouseAdapter(this));
		local_tree.addKeyListener(new LocalTreeKeyAdapter(this));
		// Expanding a local folder opens it through do_local_open, which moves the breadcrumb into
		// it; collapsing does nothing.
		local_tree.addTreeExpansionListener(new TreeExpansionListener(){
			public void treeCollapsed(TreeExpansionEvent e) {				
			}
			public void treeExpanded(TreeExpansionEvent e) {
				local_treeTreeExpanded(e);
			}
		});

		virtual_tree.setVisible(false);
		virtual_tree_pane.remove(virtual_tree);
		virtual_tree = new DirectoryTable(this);
		virtual_tree.setBackground(Color.white);
		virtual_tree.setAutoscrolls(true);
		virtual_tree.setVisible(true);
		virtual_tree.setToolTipText(LOC.G("Right click for menu, drag and drop to add file / folder."));
		virtual_tree_pane.setToolTipText(LOC.G("Right click for menu, drag and drop to add file / folder."));
		virtual_tree_pane.setOpaque(false);
		virtual_tree_pane.getViewport().add(virtual_tree);
		virtual_tree_pane.setParent(virtual_tree);
		// The release listener handles double-click open, and the press listener shows the
		// right-click menu.
		virtual_tree.addMouseListener(new VirtualTreeReleaseAdapter(this));
		virtual_tree.addMouseListener(new VirtualTreePressAdapter(this));
		if (!virtual_tree_pane_listeners_added) {
			virtual_tree_pane.getViewport().addMouseListener(new VirtualTreeViewportAdapter(this));
			virtual_tree_pane.addMouseListener(new VirtualTreePaneAdapter(this));
			virtual_tree_pane_listeners_added = true;
		}

		// Both breadcrumbs are emptied and seeded with "/" so reset_paths has an index 0 to
		// select.
		local_path.removeAllItems();
		virtual_path.removeAllItems();
		local_path.addItem("/");
		virtual_path.addItem("/");
		this.reset_paths();

		try {
			// getResource returns null for a missing image, ImageIcon then throws, and the empty
			// catch leaves the button without an icon.
			properties_button.setIcon(new ImageIcon(getClass().getResource("/assets/edit.gif")));
		} catch (Exception e) {
			
		}
		try {
			add_remote_button.setIcon(new ImageIcon(getClass().getResource("/assets/add_remote.gif")));
		} catch (Exception e) {
			
		}
		try {
			add_subdir_button.setIcon(new ImageIcon(getClass().getResource("/assets/add_group.gif")));
		} catch (Exception e) {
					
		}
		try {
			hide_button.setIcon(new ImageIcon(getClass().getResource("/assets/delete.gif")));
		} catch (Exception e) {
				
		}	
	}
	/**
	 * A press whose modifier mask is exactly 16, made while more than one local item was saved,
	 * puts the saved selection back if the pressed node's name matches one of those items. Other
	 * presses leave the tree's own selection handling alone.
	 */
	public void local_treeMousePressed(MouseEvent e) {
		if (selected_paths != null && selected_paths.length > 1 && e.getModifiers() == 16) {
			String cur_grab = ((DefaultMutableTreeNode) local_tree.getSelectionPath().getLastPathComponent()).toString();
			for (int x = 0; x < selected_paths.length; x++) {
				String cur_item = (selected_paths[x].getLastPathComponent()).toString();
				if (cur_item.equals(cur_grab)) {
					local_tree.setSelectionPaths(selected_paths);
					return;
				}
			}
		}
	}

	// Adds the selected local items to the virtual file system.
	public void do_add_local() {
		this.dirty();
		selected_paths = local_tree.getSelectionPaths();
		if (selected_paths != null) {
			for (int loop = 0; loop < selected_paths.length; loop++) {
				DefaultMutableTreeNode check = (DefaultMutableTreeNode) selected_paths[loop].getLastPathComponent();

				// The node name is joined to the current local breadcrumb entry without a
				// separator, so the entries must end in "/": folder "/data/in/" plus node "a.txt"
				// gives "/data/in/a.txt".
				String thePath = this.get_real_local_path();
				addFileToVFS(thePath + check.toString());
			}
		}
		this.do_refresh_and_select();
	}

	/**
	 * Blocks the calling thread, so on the event thread the UI freezes, until the "getFileInfo"
	 * request marks "complete". An interrupted sleep ends the wait early and goes on with whatever
	 * the answer holds so far. Nothing is added unless "exists" is "true". The item goes into the
	 * current virtual folder as a "dir" or a "file", following the "directory" answer.
	 */
	public void addFileToVFS(String realPath) {
		this.dirty();
		// this is only for real paths.
		Properties p = new Properties();
		p.put("id", new Date().getTime() + ":" + Common.makeBoundary());
		p.put("type", "method_return");
		p.put("realPath", realPath);
		p.put("exists", "");
		p.put("name", "");
		p.put("url", "");
		p.put("directory", "");
		p.put("complete", "false");
		Common.addCommand("getFileInfo", p);
		try {
			while (p.getProperty("complete", "false").equals("false")) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}

		Common.debug(2, "exists=?   "+realPath);
		if (p.getProperty("exists", "false").equals("true")) {
			Common.debug(2, "exists=true   "+realPath);
			// A blank name gets a fallback. The root "/" becomes "localhost". A four-character
			// path holding ':' takes its second character, so "/C:/" becomes "C".
			if (p.getProperty("name", "").equals("") && p.getProperty("realPath").equals("/"))
				p.put("name", "localhost");

			if (p.getProperty("name", "").equals("") && p.getProperty("realPath").indexOf(":") >= 0 && p.getProperty("realPath").length() == 4)
				p.put("name", "" + p.getProperty("realPath").charAt(1));

			String name = p.getProperty("name", "");
			Common.debug(2, "name="+name);

			Common.debug(2, "realPath="+p.getProperty("realPath"));
			Common.debug(2, "p="+p);
			
			try {
				this.add_to_VFS(this.get_virtual_path(), name, Common.replace_str(p.getProperty("url"),"file:/","FILE://"), p.getProperty("directory", "false").equals("true") == true);
			} catch (Exception e) {
				Common.debug(1, e);
			}
		}else{
			Common.debug(2, "exists=false   "+realPath);
		}
	}

	/**
	 * Adds the item and then grants it the server's "user_default_folder_privs", falling back to
	 * "(read)(view)(resume)". The privilege path is path plus name, so path must end in "/": "/"
	 * and "docs" give "/docs". A failure in either call is logged, and the item may then be added
	 * without privileges.
	 */
	public void add_to_VFS(String path, String name, String url, boolean isFolder) {
		this.dirty();

		try {
			uVFS.addItem(path, name, url, isFolder ? "dir" : "file");

			uVFS.addPriv(path + name, ServerStatus.server_settings.getProperty("user_default_folder_privs", "(read)(view)(resume)"), 0);
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * Runs the virtual listing on the calling thread, not on the listing thread. It then uses the
	 * position in the returned list as the table row to select for lastItem. If no name matches,
	 * the selection is left as refresh set it.
	 */
	public void do_refresh_and_select() {
		try {
			Vector listing = this.do_virtual_refresh();
			for (int x = 0; x < listing.size(); x++) {
				Properties item = (Properties) listing.elementAt(x);
				if (lastItem.equals(item.getProperty("name"))) {
					virtual_tree.setRowSelectionInterval(x, x);
					return;
				}
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}

	}

	public void add_subdir_buttonActionPerformed(ActionEvent e) {

		// Cancel returns null and changes nothing; an empty entry is still passed on to addFolder.
		String inputValue = (String) JOptionPane.showInputDialog(this, LOC.G("Enter a directory name :") + "\r\n\r\n" + "(This is a virtual directory, you cannot upload to it.)", LOC.G("Enter Directory"),
				JOptionPane.ERROR_MESSAGE, null, null, null);

		if (inputValue != null) {
			this.dirty();
			uVFS.addFolder(get_virtual_path(), "" + inputValue);
			this.refresh_virtual_items();
		}
	}

	/**
	 * Name that do_virtual_refresh selects once the new listing is shown; it is cleared after use.
	 */
	public String virtualSelectedItem = "";

	/**
	 * Set by showRemotePanel: true when the dialog edits an existing item, false when it creates
	 * one.
	 */
	public boolean editing_item = false;

	/**
	 * Set by a press that opened the popup; virtual_treeMouseReleased skips its double-click open
	 * while this is set, then clears it.
	 */
	boolean rightClickPopupBug = false;

	/**
	 * Opens the context menu on the platform popup trigger, on Ctrl plus button 1, or on button 3
	 * alone. Exact mask comparisons mean any extra modifier key stops the last two from matching.
	 * The entries are enabled from the selection as it stood before this press; the pressed row is
	 * selected only just before the menu is shown.
	 */
	public void virtual_treeMousePressed(MouseEvent e) {
		rightClickPopupBug=false;		
		if ((e.isPopupTrigger() || (e.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK)) || e.getModifiers() == InputEvent.BUTTON3_MASK)) {
			rightClickPopupBug=true;
			String[] selectedItems = virtual_tree.getSelectionPaths();
			boolean isVFSItem = false;
			boolean fakeMessageItem = false;
			int VFSItemCount = 0;
			if (selectedItems != null) {
				for (int x = 0; x < selectedItems.length; x++) {
					Properties item = null;
					try {
						item = uVFS.get_item(selectedItems[x]);
					} catch (Exception e1) {
					}
					if (selectedItems[x].equals("/"))
						fakeMessageItem = true;

					// isVFSItem only stays true when every selected path is isReal, which
					// VFSItemCount checks after the loop. A "/" in the selection sets
					// fakeMessageItem, and that turns off Properties, Rename and Remove.
					if (uVFS.isReal(selectedItems[x])) {
						isVFSItem = true;
						VFSItemCount++;
					} else {
						isVFSItem = false;
					}
				}
			}
			if (selectedItems != null && VFSItemCount != selectedItems.length)
				isVFSItem = false;

			JPopupMenu pop = new JPopupMenu();

			// Menu action that dispatches on the type string given at construction; "EVENTS" and
			// "MINIURL" are accepted but do nothing.
			class getAction implements ActionListener {
				String type = "";

				public getAction(String type) {
					this.type = type;
				}

				public void actionPerformed(ActionEvent event) {
					if (type.equals("RENAME")) {
						Object newNameObj = JOptionPane.showInputDialog(virtual_tree, LOC.G("Rename"), LOC.G("Rename"), JOptionPane.INFORMATION_MESSAGE, null, null, virtual_tree.getSelectionItem());
						if (newNameObj == null || newNameObj.toString().equals("")) {
							return;
						} else {
							String newName = newNameObj.toString();
							String path = virtual_tree.getSelectionPath();
							boolean renameOK = false;
							// An isReal path is renamed without asking. Any other path is refused
							// when the branevik.remoteadmin_url property is set, and otherwise
							// needs a confirmation because the real item is renamed.
							if (uVFS.isReal(path)) {
								renameOK = true;
							} else {
								if (System.getProperties().get("branevik.remoteadmin_url") != null) {
									JOptionPane.showMessageDialog(virtual_tree, LOC.G("You cannot rename real items on the server's hard drive when using remote admin mode."));

								} else {
									JOptionPane.showMessageDialog(virtual_tree, LOC.G("This will rename the real item on your hard drive..."));
									renameOK = JOptionPane.showConfirmDialog(null, LOC.G("Are you sure you want to rename the real item?"), LOC.G("Rename?"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
								}
							}
							if (renameOK) {
								dirty();
								try {
									// The stored privileges move from root_dir+name to
									// root_dir+newName before the item itself is renamed to its
									// parent plus newName. A failure in either step is ignored,
									// and the table is still refreshed with newName selected.
									Properties item = uVFS.get_item_or_vitem(path);
									VFS_URL v = new VFS_URL(item, uVFS);
									uVFS.updatePrivpath(item.getProperty("root_dir", "") + item.getProperty("name", ""), item.getProperty("root_dir", "") + newName);
									v.renameTo(new VFS_URL(v.getParent() + newName, uVFS));
								} catch (Exception e) {
								}
							}
							try {
								do_virtual_refresh();
							} catch (Exception e) {
							}
							virtual_tree.clearSelection();
							virtual_tree.select(newName);
						}
					} else if (type.equals("EVENTS") || type.equals("MINIURL")) {
						// no action for these types
					} else if (type.equals("PROPERTIES")) {
						rename_item_buttonActionPerformed(null);
					} else if (type.equals("REMOVE")) {
						do_virtual_remove();
					} else if (type.equals("PASTE")) {
						// Paste adds every File on the system clipboard to the current virtual
						// folder and then selects the last one added.
						Vector results = processFlavors(getToolkit().getSystemClipboard().getContents(FilesFolders.this));
						addFilesFromClipboard(results);
						do_refresh_and_select();
					}
				}
			}
			// Each pop.getComponent(getComponentCount() - 1) call below targets the entry added
			// just before it. Properties is enabled only for exactly one selected isReal item that
			// is not "/".
			pop.add(LOC.G("Properties")).addActionListener(new getAction("PROPERTIES"));
			if (!isVFSItem) {
				pop.getComponent(pop.getComponentCount() - 1).setEnabled(false);
			}
			if (fakeMessageItem || VFSItemCount != 1)
				pop.getComponent(pop.getComponentCount() - 1).setEnabled(false);
			pop.addSeparator();
			pop.add("Paste").addActionListener(new getAction("PASTE"));

			// Paste is disabled when the clipboard holds no files. If the clipboard cannot be
			// read, the entry stays enabled.
			try {
				if (processFlavors(getToolkit().getSystemClipboard().getContents(this)).size() == 0)
					pop.getComponent(pop.getComponentCount() - 1).setEnabled(false);
			} catch (Exception e1) {
			}

			pop.addSeparator();
			// The label reads "Virtual Rename" when every selected item is isReal and "Rename"
			// otherwise. Both use the same action, which asks for confirmation before a real
			// rename.
			if (isVFSItem)
				pop.add(LOC.G("Virtual Rename")).addActionListener(new getAction("RENAME"));
			if (!isVFSItem)
				pop.add(LOC.G("Rename")).addActionListener(new getAction("RENAME"));
			if (fakeMessageItem || VFSItemCount != 1)
				pop.getComponent(pop.getComponentCount() - 1).setEnabled(false);
			pop.add(LOC.G("Virtual Remove")).addActionListener(new getAction("REMOVE"));
			if (!isVFSItem) {
				pop.getComponent(pop.getComponentCount() - 1).setEnabled(false);
			}
			if (fakeMessageItem)
				pop.getComponent(pop.getComponentCount() - 1).setEnabled(false);
			pop.addSeparator();
			int clickedRow = virtual_tree.rowAtPoint(e.getPoint());
			if (clickedRow >= 0 && !virtual_tree.isRowSelected(clickedRow)) {
				virtual_tree.clearSelection();
				virtual_tree.addRowSelectionInterval(clickedRow, clickedRow);
			}
			// The event's coordinates belong to the component whose listener fired. The vertical
			// scroll value is subtracted to map them onto the scroll pane, and the menu opens 10
			// pixels below the click.
			pop.show(virtual_tree_pane, e.getX(), e.getY() + 10 - virtual_tree_pane.getVerticalScrollBar().getValue());
		}
	}

	/**
	 * One VFSPanel, created on first use and shared by the properties and add-remote paths, so
	 * field values carry over between them.
	 */
	VFSPanel remote_panel = null;

	/**
	 * Opens the properties dialog for the first selected path, but only when
	 * do_remote_items_update accepts that path. The dialog is modal, so the second update call
	 * runs only after the user closes it.
	 */
	public void rename_item_buttonActionPerformed(ActionEvent e) {
		String[] selectedItems = virtual_tree.getSelectionPaths();

		if (selectedItems != null) {
			String path = virtual_tree.getSelectionPath();

			if (remote_panel == null) {
				remote_panel = new VFSPanel(this);
				remote_panel.remote_FILE_radio.setSelected(true);
			}
			if (remote_panel.do_remote_items_update(path)) {
				showRemotePanel(true);
				remote_panel.do_remote_items_update(path);
			}
		}

	}

	/**
	 * Builds a new modal 640x200 dialog around the shared panel. Because setVisible blocks until
	 * the dialog closes, the focus thread is started first. That thread waits 200 ms so the dialog
	 * is on screen, then moves the caret to the start of the name field and gives it focus.
	 */
	public void showRemotePanel(boolean updateOnly) {
		editing_item = updateOnly;

		jRemotePanel = new JDialog(UserManager5.thisObj, LOC.G("Item Properties"), false);
		remote_panel.setParentDialog(jRemotePanel);
		jRemotePanel.setSize(640, 200);
		remote_panel.updateRemoteProtocol();
		// center it...
		jRemotePanel.setLocationRelativeTo(this);
		jRemotePanel.setModal(true);
		jRemotePanel.setResizable(false);
		jRemotePanel.getContentPane().setLayout(new GridLayout());
		jRemotePanel.getContentPane().add(remote_panel);
		class focusIt implements Runnable {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
				remote_panel.remote_file_name_field.setCaretPosition(0);
				remote_panel.remote_file_name_field.grabFocus();
			}
		}
		new Thread(new focusIt()).start();

		jRemotePanel.setVisible(true);
	}

	/**
	 * Opens the shared panel in create mode (editing_item false), with the FILE radio ticked the
	 * first time it is made.
	 */
	public void add_remote_buttonActionPerformed(ActionEvent e) {
		if (remote_panel == null) {
			remote_panel = new VFSPanel(this);
			remote_panel.remote_FILE_radio.setSelected(true);
		}
		remote_panel.updateRemoteProtocol();
		showRemotePanel(false);

	}

	/**
	 * Collects every File from every flavor whose data is a List. Flavors that throw are skipped,
	 * so unreadable formats just add nothing. A file offered under two list-valued flavors is
	 * collected twice.
	 */
	public Vector processFlavors(Transferable data) {
		DataFlavor[] flavors = data.getTransferDataFlavors();
		Vector results = new Vector();
		for (int i = 0; i < flavors.length; i++) {
			try {
				Object stuff = data.getTransferData(flavors[i]);
				if (stuff instanceof List) {
					List list = (List) stuff;
					for (int j = 0; j < list.size(); j++) {
						Object item = list.get(j);
						if (item instanceof File) {
							results.addElement(item);
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return results;
	}

	/**
	 * Each file goes through addFileToVFS by absolute path and blocks until the backend answers.
	 * lastItem ends as the last file's name, and an empty vector only marks the panel dirty.
	 */
	public void addFilesFromClipboard(Vector results) {
		this.dirty();
		for (int x = 0; x < results.size(); x++) {
			File f = (File) results.elementAt(x);
			addFileToVFS(f.getAbsolutePath());
			lastItem = f.getName();
		}

	}

	/**
	 * Appends to the existing privileges of the first selected path without checking for a
	 * duplicate flag: "(read)" plus "(write)" gives "(read)(write)".
	 */
	public void add_selection_priv(String thePriv) {
		dirty();
		String path = virtual_tree.getSelectionPath();
		uVFS.addPriv(path, uVFS.getPriv(path) + thePriv, 0);
	}

	/**
	 * A double click opens the item unless the same click sequence opened the popup.
	 */
	public void virtual_treeMouseReleased(MouseEvent e) {
		if (e.getClickCount() == 2 && !rightClickPopupBug) {
			do_virtual_open();
		}
		rightClickPopupBug=false;
	}

	/**
	 * Asks once per isReal item; a cancel stops the loop, so the items after it are neither asked
	 * about nor changed. Local files are deleted only when the item's URL contains "/VFS/" after
	 * its first character. Items that are not isReal just get a refusal message, and an exception
	 * on one item moves on to the next. The table is refreshed at the end in every case.
	 */
	public void do_virtual_remove() {
		String[] selectedItems = virtual_tree.getSelectionPaths();
		if (selectedItems != null) {
			for (int loop = 0; loop < selectedItems.length; loop++) {
				try {
					Properties item = uVFS.get_item_or_vitem(selectedItems[loop]);
					boolean deleteOK = false;
					if (uVFS.isReal(selectedItems[loop])) {
						deleteOK = JOptionPane.showConfirmDialog(null, LOC.G("Are you sure you want to delete this virtual item?") + "\r\n\r\n" + selectedItems[loop], LOC.G("Delete?"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
						if (!deleteOK)
							break;
						dirty();
						VFS_URL v = new VFS_URL(item, uVFS);
						if (v.toString().indexOf("/VFS/") > 0)
							Common.recurseDelete(v.getLocalPath(), false);
					} else {
						JOptionPane.showMessageDialog(this, LOC.G("Sorry, you may only delete items from the virtual file system and not your real file system."));
					}
				} catch (Exception e) {
				}
			}
		}
		this.refresh_virtual_items();
	}

	public void local_treeKeyReleased(KeyEvent e) {
		try {
			// Backspace selects the second-to-last path entry, one level up. At the root it does
			// nothing.
			if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				if (local_path.getItemCount() > 1)
					local_path.setSelectedIndex(local_path.getItemCount() - 2);
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Delete removes. Enter, or Ctrl/Meta with Down, opens. Backspace, or Ctrl/Meta with Up, goes
	 * one level up. Ctrl/Meta with V pastes files. Modifier masks are compared exactly, so a held
	 * Shift disables the shortcuts.
	 */
	public void virtual_treeKeyReleased(KeyEvent e) {
		try {
			if (e.getKeyCode() == KeyEvent.VK_DELETE)
			{
				do_virtual_remove();
			} else if ((e.getKeyCode() == KeyEvent.VK_ENTER || (e.getKeyCode() == KeyEvent.VK_DOWN && (e.getModifiers() == InputEvent.CTRL_MASK || e.getModifiers() == InputEvent.META_MASK))) && e.getID() == KeyEvent.KEY_RELEASED) {
				do_virtual_open();
			} else if ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE || (e.getKeyCode() == KeyEvent.VK_UP && (e.getModifiers() == InputEvent.CTRL_MASK || e.getModifiers() == InputEvent.META_MASK)))) {
				do_virtual_up();
			} else if (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiers() == InputEvent.CTRL_MASK || e.getModifiers() == InputEvent.META_MASK)) {
				// copy is not handled
			} else if ((e.getKeyCode() == KeyEvent.VK_V && (e.getModifiers() == InputEvent.CTRL_MASK || e.getModifiers() == InputEvent.META_MASK))) {
				// paste files from the clipboard
				Vector results = processFlavors(getToolkit().getSystemClipboard().getContents(this));
				addFilesFromClipboard(results);
				do_refresh_and_select();
			}
		} catch (Exception e1) {
		}
	}

	public void local_treeTreeExpanded(TreeExpansionEvent e) {
		try {
			do_local_open();
		} catch (Exception e1) {
		}
	}

	/**
	 * Picking the second-to-last breadcrumb fires virtual_path's action listener, which trims the
	 * list and refreshes. With "/", "/a/" and "/a/b/" listed, "/a/" becomes current.
	 */
	public void do_virtual_up() {
		if (virtual_path.getItemCount() > 1)
			virtual_path.setSelectedIndex(virtual_path.getItemCount() - 2);

	}

	/**
	 * A selection ending in "/" is a folder. Its path, current folder plus item name plus "/", is
	 * appended and selected, which fires virtual_pathActionPerformed and its refresh. The refresh
	 * here then starts another listing that interrupts that one. For a non-folder selection, only
	 * the refresh runs.
	 */
	public void do_virtual_open() {
		String path = virtual_tree.getSelectionPath();

		if (path != null) {
			if (path.endsWith("/")) {
				virtual_path.addItem(get_virtual_path() + virtual_tree.getSelectionItem() + "/");
				virtual_path.setSelectedIndex(virtual_path.getItemCount() - 1);
			}
			this.refresh_virtual_items();
		}
	}

	/**
	 * Folder nodes always carry a child, either the placeholder or real entries, so only files are
	 * leaves. A folder is entered through the breadcrumb, and a file is added straight to the VFS.
	 */
	public void do_local_open() {
		TreePath path = local_tree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode check = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (!check.isLeaf()) {
				local_path.addItem(get_real_local_path() + check + "/");
				local_path.setSelectedIndex(local_path.getItemCount() - 1);
			} else {
				this.do_add_local();
			}
		}

	}

	/**
	 * Rebuilds the breadcrumb from the selected path: each pass inserts the path at index 0 and
	 * shortens it with Common.all_but_last until it is empty. The list therefore runs from the
	 * shortest entry to the selected one, and that entry is selected again before the tree is
	 * refreshed.
	 */
	public void local_pathActionPerformed(ActionEvent e) {
		try {
			String path = get_real_local_path();
			local_path.removeAllItems();
			while (!path.equals("")) {
				local_path.insertItemAt(path, 0);
				path = Common.all_but_last(path);
			}

			local_path.setSelectedIndex(local_path.getItemCount() - 1);

			this.refresh_local_items();
		} catch (Exception e1) {
		}
	}
	long refresh_interval = 0;
	
	private JCheckBox share_c = new JCheckBox();
	
	private JCheckBox slideshow_c = new JCheckBox();

	public void virtual_pathActionPerformed(ActionEvent e) {
		try {
			String path = get_virtual_path();
			virtual_path.removeAllItems();
			while (!path.equals("")) {
				virtual_path.insertItemAt(path, 0);
				path = Common.all_but_last(path);
			}
			virtual_path.setSelectedIndex(virtual_path.getItemCount() - 1);
			this.refresh_virtual_items();
		} catch (Exception e1) {
		}
	}

	/**
	 * Maps the breadcrumb path to the one sent in the listing request. The mapping applies only
	 * when Common.machine_is_x holds, the path is not "/", and no remote admin URL is set.
	 * "/localhost/x/" becomes "/./x/". Any other path gets "/Volumes" in front when it does not
	 * exist as given or does exist under /Volumes, so "/Disk2/" becomes "/Volumes/Disk2/".
	 */
	public String get_local_path() {
		String path = this.get_real_local_path();
		if (Common.machine_is_x() && !path.equals("/") && System.getProperties().get("branevik.remoteadmin_url") == null) {
			if (path.startsWith("/localhost/")) {
				path = Common.replace_str(path, "/localhost/", "/./");
			} else {
				if (!new File(path).exists() || new File("/Volumes" + path).exists())
					path = "/Volumes" + path;
			}
		}
		return path;
	}

	/**
	 * An empty breadcrumb has no selected item, and "/" is used in its place.
	 */
	public String get_real_local_path() {
		Object path = local_path.getSelectedItem();
		if (path == null)
			path = "/";
		return path.toString();
	}

	/**
	 * Selects the first breadcrumb entry on both sides. On an empty combo the call throws, and the
	 * catch ignores it.
	 */
	public void reset_paths() {
		try {
			local_path.setSelectedIndex(0);
			virtual_path.setSelectedIndex(0);
		} catch (Exception e) {
		}

	}

	/**
	 * Runs on local_listing_thread after refresh_local_items has emptied the root. It drops
	 * breadcrumb entries deeper than the selected one and blocks until "getDirectoryListing"
	 * answers. It then adds one node per returned name, skipping names that start with "." and
	 * giving "DIR" entries a placeholder child. A missing "theList", or an interrupt, lands in the
	 * catch and is logged at level 4.
	 */
	public void do_local_update() {
		try {
			Thread.sleep(100);
			String path = "/";
			for (int x = local_path.getItemCount() - 1; x > local_path.getSelectedIndex(); x--) {
				local_path.removeItemAt(x);
			}

			path = this.get_local_path();
			String bindingUser = "";
			if (user != null)
				bindingUser = user.getProperty("username", "");

			Properties p = new Properties();
			p.put("id", new Date().getTime() + ":" + Common.makeBoundary());
			p.put("type", "method_return");
			p.put("this_server", UserManager5.serverGroup);
			p.put("path", path);
			p.put("username", bindingUser);
			p.put("get_real_local_path_str", this.get_real_local_path());
			Common.addCommand("getDirectoryListing", p);
			while (p.getProperty("complete", "false").equals("false")) {
				Thread.sleep(100);
			}
			Vector the_list = (Vector) p.get("theList");

			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) local_treeModel.getRoot();
			for (int x = 0; x < the_list.size(); x++) {
				Properties item = (Properties) the_list.elementAt(x);
				if (!item.getProperty("name").startsWith(".")) {
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(item.getProperty("name"));
					parent.add(node);
					if (item.getProperty("type").equals("DIR")) {
						this.make_leaf_folder(node);
					}
				}
			}
			Thread.sleep(100);

			local_treeModel.reload();
		} catch (Exception e) {
			Common.debug(4, e);
		}

	}

	/**
	 * The placeholder child makes a folder node a non-leaf before its contents are listed, so the
	 * tree shows it as expandable.
	 */
	public void make_leaf_folder(Object node) {
		((DefaultMutableTreeNode) node).add((DefaultMutableTreeNode) null_node.clone());
	}

	public String get_virtual_path() {
		Object path = virtual_path.getSelectedItem();
		if (path == null)
			path = "/";
		return path.toString();
	}

	/**
	 * Background task that runs do_virtual_refresh or do_local_update by name. Any other name does
	 * nothing, and every exception is swallowed.
	 */
	class updater implements Runnable {
		public String type = "";

		public updater(String type) {
			this.type = type;
		}

		public void run() {
			try {
				if (type.equals("do_virtual_refresh")) {
					do_virtual_refresh();
				} else if (type.equals("do_local_update")) {
					do_local_update();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * If clearing the root throws, a fresh "LOCAL" model is installed instead. The previous
	 * listing thread is interrupted before a new one starts; on the first call it is null, and the
	 * catch absorbs that.
	 */
	public void refresh_local_items() {
		try {
			((DefaultMutableTreeNode) local_treeModel.getRoot()).removeAllChildren();
		} catch (Exception e) {
			try {
				local_treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("LOCAL"));
				local_tree.setModel(local_treeModel);
			} catch (Exception e1) {
			}
		}
		try {
			local_listing_thread.interrupt();
		} catch (Exception e) {
		}
		local_listing_thread = new Thread(new updater("do_local_update"));
		local_listing_thread.start();
	}

	public void refresh_virtual_items() {
		try {
			virtual_listing_thread.interrupt();
		} catch (Exception e) {
		}
		virtual_listing_thread = new Thread(new updater("do_virtual_refresh"));
		virtual_listing_thread.start();
	}

	/**
	 * Returns the rows shown in the table. A request is sent only when UserManager5.serverGroup
	 * and the user's "username" are both non-empty; otherwise the list stays empty. If the answer
	 * has no "theList", the same request object is sent again for "/", but the table still shows
	 * the original path. The empty root gets help text rows. The checkboxes are refreshed even
	 * after a failure.
	 */
	public Vector do_virtual_refresh() throws Exception {
		Vector the_list = new Vector();
		try {
			String path = "/";
			path = get_virtual_path();
			if (!UserManager5.serverGroup.equals("") && !user.getProperty("username").equals("")) {
				Properties p = new Properties();
				p.put("id", new Date().getTime() + ":" + Common.makeBoundary());
				p.put("type", "method_return");
				p.put("complete", "false");
				p.put("path", path);
				p.put("username", user.getProperty("username"));
				Vector folderHolder = new Vector();
				// The folder "backup/user_tmp/" under the "branevik.backup" system property is
				// packed by send_folder, and the first element it leaves in folderHolder goes out
				// as "zippedUser".
				RemoteAdminServerPut.send_folder(folderHolder, System.getProperty("branevik.backup") + "backup/user_tmp/", "folder", null);
				p.put("zippedUser", folderHolder.elementAt(0));
				Common.addCommand("getVirtualListing", p);
				while (p.getProperty("complete", "false").equals("false")) {
					Thread.sleep(100);
				}
				the_list = (Vector) p.get("theList");
				if (the_list == null)// try "/" if we get null
				{
					p.put("path", "/");
					p.put("complete", "false");
					Common.addCommand("getVirtualListing", p);
					while (p.getProperty("complete", "false").equals("false")) {
						Thread.sleep(100);
					}
					the_list = (Vector) p.get("theList");
				}
			}
			Common.do_sort(the_list, "type");
			// An empty root listing gets 13 display-only "FILE" rows of help text, two of them
			// blank. They exist only in this returned list and are never added to uVFS.
			if (the_list.size() == 0 && path.equals("/")) {
				Properties p = new Properties();
				p.put("name", LOC.G("Drag and drop a file/folder from the OS to here."));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("This will add it to the user's virtual file system."));
				p.put("type", "FILE");
				the_list.addElement(p);

				p = new Properties();
				p.put("name", LOC.G("You can also drag and drop from the left side"));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("(Server's files) to here."));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", "");
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("If an item is not in this list, the user will"));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("not have access to it.  This listing is"));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("interactive so you can simulate what the user will see."));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("It is a WYSIWYG.  Select an item, and change the"));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("permissions the user will have on the item."));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", "");
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("There are also additional options available"));
				p.put("type", "FILE");
				the_list.addElement(p);
				p = new Properties();
				p.put("name", LOC.G("when you right click on an item."));
				p.put("type", "FILE");
				the_list.addElement(p);
			}
			virtual_tree.refresh(the_list, path);
			if (!virtualSelectedItem.equals("")) {
				virtual_tree.clearSelection();
				virtual_tree.select(virtualSelectedItem);
				virtualSelectedItem = "";
			}
			Thread.sleep(100);
		} catch (Exception e) {
			// Errors whose message contains "sleep", such as an interrupted Thread.sleep from a
			// superseded listing, are not logged.
			if (e.getMessage() == null || e.getMessage().indexOf("sleep") < 0)
				Common.debug(2, e);
		}
		this.refresh_checkboxes();
		return the_list;
	}

	/**
	 * Applies each selected path's privileges in turn, so with several paths selected the
	 * checkboxes end up showing the last one.
	 */
	public void refresh_checkboxes() {
		String[] selectedPaths = virtual_tree.getSelectionPaths();
		if (selectedPaths != null) {
			try {
				for (int loop = 0; loop < selectedPaths.length; loop++) {
					this.set_checkboxes(uVFS.getPriv(selectedPaths[loop]));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Every permission box except share and slideshow is cleared and invisible is ticked; share
	 * and slideshow keep their state and are written too. The table is then reloaded on this
	 * thread, and the previously selected row is selected again.
	 */
	void hide_button_actionPerformed(ActionEvent e) {
		invisible_c.setSelected(true);
		read_c.setSelected(false);
		write_c.setSelected(false);
		view_c.setSelected(false);
		delete_c.setSelected(false);
		resume_c.setSelected(false);
		rename_c.setSelected(false);
		mkd_c.setSelected(false);
		rmd_c.setSelected(false);
		ratio_c.setSelected(false);
		real_quota_c.setSelected(false);
		bypass_q_c.setSelected(false);
		encode_c.setSelected(false);
		quota_field.setText("");
		comment_field.setText("");
		make_changes_to_selection(false);
		int rowIndex = virtual_tree.getSelectedRow();
		try {
			this.do_virtual_refresh();
		} catch (Exception e1) {
		}
		virtual_tree.setRowSelectionInterval(rowIndex, rowIndex);

	}

	/**
	 * Writes one privilege string to every selected path. Each non-empty message addPriv returns
	 * is shown as a separate error dialog. With nothing selected, only a prompt appears, but dirty
	 * has already run.
	 */
	public void make_changes_to_selection(boolean clear_it) {
		this.dirty();
		String privs = "";
		if (!clear_it)
			privs = get_privs_from_checkboxes();
		String[] selectedPaths = virtual_tree.getSelectionPaths();
		if (selectedPaths != null) {
			String path = "";
			for (int loop = 0; loop < selectedPaths.length; loop++) {
				path = selectedPaths[loop];
				String msg = uVFS.addPriv(path, privs, 0);
				if (!msg.equals(""))
					JOptionPane.showMessageDialog(this, msg, LOC.G("Error"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(this, LOC.G("$SELECT_ITEM_FIRST_MESSAGE_TEXT"), LOC.G("Nothing Selected"), JOptionPane.ERROR_MESSAGE);
		}
		this.refresh_checkboxes();
	}

	/**
	 * Builds flags in a fixed order. The quota is entered in MB and stored in bytes. Read, view
	 * and quota 5 give "(read)(view)(quota5242880)", since 5*1024*1024 = 5242880. The comment is
	 * stored through Common.url_encode.
	 */
	public String get_privs_from_checkboxes() {
		String privs = "";
		if (read_c.isSelected())
			privs += "(read)";
		if (write_c.isSelected())
			privs += "(write)";
		if (view_c.isSelected())
			privs += "(view)";
		if (invisible_c.isSelected())
			privs += "(invisible)";
		if (delete_c.isSelected())
			privs += "(delete)";
		if (resume_c.isSelected())
			privs += "(resume)";
		if (share_c.isSelected())
			privs += "(share)";
		if (slideshow_c.isSelected())
			privs += "(slideshow)";
		if (rename_c.isSelected())
			privs += "(rename)";
		if (mkd_c.isSelected())
			privs += "(makedir)";
		if (rmd_c.isSelected())
			privs += "(deletedir)";
		if (ratio_c.isSelected())
			privs += "(ratio)";
		if (real_quota_c.isSelected())
			privs += "(real_quota)";
		if (bypass_q_c.isSelected())
			privs += "(bypassqueue)";
		if (encode_c.isSelected())
			privs += "(macbinaryencode)";

		if (!quota_field.getText().equals("")) {
			privs += "(quota" + (Long.parseLong(quota_field.getText()) * 1024 * 1024) + ")";
		}
		if (!comment_field.getText().equals("")) {
			privs += "(comment" + Common.url_encode(comment_field.getText()) + ")";
		}
		return privs;
	}

	/**
	 * Reverses get_privs_from_checkboxes: each box is ticked when its bracketed flag appears
	 * anywhere in privs. An "(inherited)" flag, matched in any case, greys every control but
	 * leaves its value alone.
	 */
	public void set_checkboxes(String privs) {

		read_c.setForeground(Color.black);
		encode_c.setForeground(Color.black);
		write_c.setForeground(Color.black);
		delete_c.setForeground(Color.black);
		view_c.setForeground(Color.black);
		invisible_c.setForeground(Color.black);
		resume_c.setForeground(Color.black);
		share_c.setForeground(Color.black);
		slideshow_c.setForeground(Color.black);
		rename_c.setForeground(Color.black);
		mkd_c.setForeground(Color.black);
		rmd_c.setForeground(Color.black);
		ratio_c.setForeground(Color.black);
		real_quota_c.setForeground(Color.black);
		bypass_q_c.setForeground(Color.black);
		quota_field.setForeground(Color.black);
		quota_label.setForeground(Color.black);
		comment_field.setForeground(Color.black);
		comment_label.setForeground(Color.black);

		if (privs.toLowerCase().indexOf("(inherited)") >= 0){
			read_c.setForeground(Color.gray);
			encode_c.setForeground(Color.gray);
			write_c.setForeground(Color.gray);
			delete_c.setForeground(Color.gray);
			view_c.setForeground(Color.gray);
			invisible_c.setForeground(Color.gray);
			resume_c.setForeground(Color.gray);
			share_c.setForeground(Color.gray);
			slideshow_c.setForeground(Color.gray);
			rename_c.setForeground(Color.gray);
			mkd_c.setForeground(Color.gray);
			rmd_c.setForeground(Color.gray);
			ratio_c.setForeground(Color.gray);
			real_quota_c.setForeground(Color.gray);
			bypass_q_c.setForeground(Color.gray);
			quota_field.setForeground(Color.gray);
			quota_label.setForeground(Color.gray);
			comment_field.setForeground(Color.gray);
			comment_label.setForeground(Color.gray);
		}

		if (privs.indexOf("(read)") >= 0)
			read_c.setSelected(true);
		else
			read_c.setSelected(false);
		if (privs.indexOf("(macbinaryencode)") >= 0)
			encode_c.setSelected(true);
		else
			encode_c.setSelected(false);
		if (privs.indexOf("(write)") >= 0)
			write_c.setSelected(true);
		else
			write_c.setSelected(false);

		if (privs.indexOf("(delete)") >= 0)
			delete_c.setSelected(true);
		else
			delete_c.setSelected(false);

		if (privs.indexOf("(view)") >= 0)
			view_c.setSelected(true);
		else
			view_c.setSelected(false);

		if (privs.indexOf("(invisible)") >= 0)
			invisible_c.setSelected(true);
		else
			invisible_c.setSelected(false);

		if (privs.indexOf("(resume)") >= 0)
			resume_c.setSelected(true);
		else
			resume_c.setSelected(false);
		
		if (privs.indexOf("(share)") >= 0)
			share_c.setSelected(true);
		else
			share_c.setSelected(false);
		if (privs.indexOf("(slideshow)") >= 0)
			slideshow_c.setSelected(true);
		else
			slideshow_c.setSelected(false);

		if (privs.indexOf("(rename)") >= 0)
			rename_c.setSelected(true);
		else
			rename_c.setSelected(false);

		if (privs.indexOf("(makedir)") >= 0)
			mkd_c.setSelected(true);
		else
			mkd_c.setSelected(false);

		if (privs.indexOf("(deletedir)") >= 0)
			rmd_c.setSelected(true);
		else
			rmd_c.setSelected(false);

		if (privs.indexOf("(ratio)") >= 0)
			ratio_c.setSelected(true);
		else
			ratio_c.setSelected(false);
		if (privs.indexOf("(real_quota)") >= 0)
			real_quota_c.setSelected(true);
		else
			real_quota_c.setSelected(false);
		if (privs.indexOf("(bypassqueue)") >= 0)
			bypass_q_c.setSelected(true);
		else
			bypass_q_c.setSelected(false);

		if (privs.indexOf("(quota") >= 0) {
			// The digits between "(quota" and the next ")" are divided twice by 1024 with integer
			// division: "(quota5242880)" shows 5, and 1572864 bytes shows 1. "(real_quota)" does
			// not contain "(quota", so it does not reach this branch.
			quota_field.setText(Long.parseLong(privs.substring(privs.indexOf("(quota") + 6, privs.indexOf(")", privs.indexOf("(quota")))) / 1024 / 1024 + "");
		} else {
			quota_field.setText("");
		}
		if (privs.indexOf("(comment") >= 0) {
			// The comment is the text between "(comment" and the next ")", passed through
			// Common.url_decode.
			comment_field.setText(Common.url_decode(privs.substring(privs.indexOf("(comment") + 8, privs.indexOf(")", privs.indexOf("(comment")))));
		} else {
			comment_field.setText("");
		}
	}

	private JCheckBox mkd_c = new JCheckBox();
	private JCheckBox rmd_c = new JCheckBox();
	private JCheckBox rename_c = new JCheckBox();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JPanel jPanel1 = new JPanel();
	/**
	 * Breadcrumb of the server-side folder. The selected entry is the current folder, and entries
	 * end in "/".
	 */
	private JComboBox local_path = new JComboBox();
	private JPanel jPanel2 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel3 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JSplitPane dir_split = new JSplitPane();
	private JPanel jPanel4 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel jPanel5 = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JPanel jPanel6 = new JPanel();
	private BorderLayout borderLayout5 = new BorderLayout();
	private JScrollPane local_tree_pane = new JScrollPane();
	/**
	 * Root "LOCAL" is hidden by setRootVisible(false), so its children appear as top-level
	 * entries.
	 */
	DefaultTreeModel local_treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("LOCAL"));
	private LocalDirectoryTree local_tree = new LocalDirectoryTree(local_treeModel, this);

	/**
	 * Table of the current virtual folder. Its selection paths are strings, and folder paths end
	 * in "/".
	 */
	public DirectoryTable virtual_tree = new DirectoryTable(this);

	private DirectoryTablePane virtual_tree_pane = new DirectoryTablePane();

	private JPanel vfs_button_panel = new JPanel();
	private JButton add_subdir_button = new JButton();
	/**
	 * Breadcrumb of the current virtual folder, kept in the same way as local_path.
	 */
	private JComboBox virtual_path = new JComboBox();
	private BorderLayout borderLayout6 = new BorderLayout();
	private JButton properties_button = new JButton();
	private JButton add_remote_button = new JButton();
	private JButton hide_button = new JButton();
	private JButton reset_privs = new JButton();
	private JScrollPane comment_field_pane = new JScrollPane();
	private JLabel quota_label = new JLabel();
	private JCheckBox bypass_q_c = new JCheckBox();
	private JCheckBox real_quota_c = new JCheckBox();
	private JCheckBox encode_c = new JCheckBox();
	private JCheckBox ratio_c = new JCheckBox();
	private JCheckBox invisible_c = new JCheckBox();
	private JLabel comment_label = new JLabel();
	private JTextArea comment_field = new JTextArea();
	private JCheckBox view_c = new JCheckBox();
	private JCheckBox write_c = new JCheckBox();
	private JCheckBox delete_c = new JCheckBox();
	private JCheckBox resume_c = new JCheckBox();
	private JCheckBox read_c = new JCheckBox();
	private JTextField quota_field = new JTextField();

	/**
	 * Marks an edit by setting unique_key to the current time in milliseconds; save writes it as
	 * "vfs_modified".
	 */
	public void dirty() {
		unique_key = new Date().getTime() + "";
	}

	String unique_key = "";

	/**
	 * The order matters. setupPart2 must build the views before the listings start, and uVFS must
	 * be set before refresh_virtual_items reads it. unique_key takes the stored "vfs_modified", or
	 * the current time if none is stored.
	 */
	public void load(Vector v) {
		Common.loadVal(v, "root_dir", this);
		user = UserManager5.user;
		setupPart2();
		uVFS = UserManager5.uVFS;
		this.reset_paths();
		this.refresh_local_items();
		this.refresh_virtual_items();
		unique_key = user.getProperty("vfs_modified", new Date().getTime() + "");
	}

	/**
	 * Writes into the Properties passed in, which hides the user field: "root_dir" is always "/"
	 * and "vfs_modified" is the latest dirty key.
	 */
	public void save(Properties user) {
		user.put("root_dir", "/");
		user.put("vfs_modified", unique_key);
	}

	void addLocalButton_actionPerformed(ActionEvent e) {
		this.do_add_local();
	}
	/**
	 * Fixed space-separated word list about this panel's settings.
	 */
	public String getKeywords() {
		return "vfs virtual file system folder quota comment rename delete upload download home ratio";
	}

}
