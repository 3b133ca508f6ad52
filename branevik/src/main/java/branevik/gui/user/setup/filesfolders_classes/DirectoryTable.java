/*
 * Shows one folder of the user's virtual file system as a read-only table of name, type and size.
 * The rows are kept in the same order as the listing Vector, so a row index is also the index of
 * its Properties item. refresh replaces the listing and its base path together. The selection
 * getters and select read both, and rowPath joins them into full paths. Settled selection changes
 * and key releases go to the owning FilesFolders, and drops go to DropHandler, which does the
 * adding on a new thread.
 */
package branevik.gui.user.setup.filesfolders_classes;

import branevik.gui.LOC;
import branevik.gui.user.setup.FilesFolders;
import branevik.handlers.Common;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The user's virtual folder listing at one path. A row's path is the listing path plus its name,
 * with a trailing "/" for folders. Files dropped from the OS or items dragged from the server's
 * tree are added to the user's VFS; selecting rows shows their privileges.
 */
public class DirectoryTable extends JTable {
	/**
	 * The owning setup panel: it gets the selection and key events and does the adding for drops.
	 */
	FilesFolders folders = null;

	/**
	 * One Properties per row (name, type, size), at the same index as its table row; refresh
	 * replaces it as a whole.
	 */
	Vector listing = new Vector();

	/**
	 * Prefix of every row path; rowPath appends names to it directly, so it needs a trailing "/"
	 * (with "/docs/" and folder "img" a row's path is "/docs/img/").
	 */
	String path = "/";

	/**
	 * isCellEditable returns false for every cell, so a double click never opens an editor; the
	 * column titles go through LOC.G.
	 */
	DefaultTableModel model = new DefaultTableModel(new Object[] { LOC.G("Name"), LOC.G("Type"), LOC.G("Size") }, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public DirectoryTable(FilesFolders folders) {
		this.folders = folders;
		this.setModel(model);
		this.setFillsViewportHeight(true);
		this.setShowGrid(false);
		this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Dragging across rows fires many events while the selection is adjusting; only
				// the final one refreshes the privilege checkboxes.
				if (!e.getValueIsAdjusting())
					folders.refresh_checkboxes();
			}
		});
		this.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				folders.virtual_treeKeyReleased(e);
			}
		});
		// DirectoryTablePane reuses this same handler through getTransferHandler, so drops on the
		// empty part of the pane behave alike.
		this.setTransferHandler(new DropHandler(this));
	}

	/**
	 * The caller passes the listing together with the path it belongs to; rows are rebuilt in
	 * listing order, which keeps row and listing indexes equal.
	 */
	public void refresh(Vector listing, String path) {
		this.listing = listing;
		this.path = path;
		// Old rows are cleared first; without this the new listing would be appended below the
		// previous one.
		model.setRowCount(0);
		for (int x = 0; x < listing.size(); x++) {
			Properties item = (Properties) listing.elementAt(x);
			// A folder's type shows as "DIR" whatever its stored case (a type of "dir" shows
			// "DIR"); missing keys show as empty cells.
			model.addRow(new Object[] { item.getProperty("name", ""), isFolder(item) ? "DIR" : item.getProperty("type", ""), item.getProperty("size", "") });
		}
	}

	boolean isFolder(Properties item) {
		// Case-insensitive; an item with no type counts as a file.
		return item.getProperty("type", "").equalsIgnoreCase("DIR");
	}

	public String getSelectionItem() {
		// getSelectedRow gives the first selected row, so with several rows selected only that
		// one's name is returned.
		int row = getSelectedRow();
		// Rows past the listing are refused, so elementAt can't throw; null also means nothing is
		// selected.
		if (row < 0 || row >= listing.size())
			return null;
		return ((Properties) listing.elementAt(row)).getProperty("name", "");
	}

	public String getSelectionPath() {
		int row = getSelectedRow();
		if (row < 0 || row >= listing.size())
			return null;
		return rowPath(row);
	}

	public String[] getSelectionPaths() {
		int[] rows = getSelectedRows();
		Vector paths = new Vector();
		for (int x = 0; x < rows.length; x++) {
			// Rows past the listing are left out rather than failing the whole call.
			if (rows[x] < listing.size())
				paths.addElement(rowPath(rows[x]));
		}
		// No usable row gives null, not an empty array.
		if (paths.size() == 0)
			return null;
		String[] result = new String[paths.size()];
		paths.copyInto(result);
		return result;
	}

	String rowPath(int row) {
		Properties item = (Properties) listing.elementAt(row);
		// Example: path "/docs/", a file "a.txt" gives "/docs/a.txt" and a folder "img" gives
		// "/docs/img/".
		return path + item.getProperty("name", "") + (isFolder(item) ? "/" : "");
	}

	public void select(String name) {
		for (int x = 0; x < listing.size(); x++) {
			// The name must match exactly, case included. A match is added to the current
			// selection, which is not cleared, and is scrolled into view. No match leaves the
			// selection as it was.
			if (((Properties) listing.elementAt(x)).getProperty("name", "").equals(name)) {
				addRowSelectionInterval(x, x);
				scrollRectToVisible(getCellRect(x, 0, true));
			}
		}
	}

	/**
	 * Accepts files from the OS and items dragged from the server's tree. The adding waits for the
	 * server's answers, so it runs off the drop.
	 */
	static class DropHandler extends TransferHandler {
		/**
		 * The table whose owner does the adding and whose enabled state gates every drop.
		 */
		DirectoryTable table;

		DropHandler(DirectoryTable table) {
			this.table = table;
		}

		public boolean canImport(JComponent comp, DataFlavor[] flavors) {
			// Any one offered flavor is enough: a list of OS files, or localFlavor from
			// LocalDirectoryTree. A disabled table refuses both.
			for (int x = 0; x < flavors.length; x++) {
				if (flavors[x].equals(DataFlavor.javaFileListFlavor) || flavors[x].equals(LocalDirectoryTree.localFlavor))
					return table.isEnabled();
			}
			return false;
		}

		public boolean importData(JComponent comp, final Transferable t) {
			// Checked again because importData can also be reached by a paste, not only through
			// canImport.
			if (!canImport(comp, t.getTransferDataFlavors()))
				return false;
			final FilesFolders folders = table.folders;
			// True when the drag came from the server's tree; that drop carries nothing to read,
			// because do_add_local works from the FilesFolders side.
			final boolean local = t.isDataFlavorSupported(LocalDirectoryTree.localFlavor);
			// The dropped file list is read here on the calling thread, so the worker thread is
			// given only the resulting Vector.
			final Vector files = local ? null : folders.processFlavors(t);
			// The adding waits on the server's answers, so it runs on its own thread; a failure is
			// logged at level 1 and nothing is shown to the user.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (local) {
							folders.do_add_local();
						} else {
							folders.addFilesFromClipboard(files);
							folders.do_refresh_and_select();
						}
					} catch (Exception e) {
						Common.debug(1, e);
					}
				}
			}).start();
			// True as soon as the thread starts, before anything is added, so the drop counts as
			// accepted even if the adding later fails.
			return true;
		}
	}
}
