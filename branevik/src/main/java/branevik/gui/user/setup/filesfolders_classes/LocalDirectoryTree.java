/*
 * Shows the server's files as a tree that can be dragged from but not dropped onto. A drag of the
 * selected nodes offers a Transferable with the single flavor localFlavor, whose data is the tree
 * itself. DirectoryTable's DropHandler recognizes that flavor and asks FilesFolders to add the
 * current local selection.
 */
package branevik.gui.user.setup.filesfolders_classes;

import branevik.gui.user.setup.FilesFolders;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;

/**
 * The server's files. Its selected items can be dragged onto the user's virtual listing, which
 * adds them from the current local path (FilesFolders.do_add_local).
 */
public class LocalDirectoryTree extends JTree {
	/**
	 * A flavor local to this JVM that names this class, so only drags started by this tree carry
	 * it; it stays null if creating it throws.
	 */
	static DataFlavor localFlavor = null;
	static {
		try {
			localFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + LocalDirectoryTree.class.getName());
		} catch (Exception e) {
		}
	}

	FilesFolders folders = null;

	public LocalDirectoryTree(TreeModel model, FilesFolders folders) {
		super(model);
		this.folders = folders;
		this.setDragEnabled(true);
		this.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) {
				// Copy only: a drag never removes anything from the tree.
				return COPY;
			}

			protected Transferable createTransferable(JComponent c) {
				// With nothing selected there is nothing to offer, and a null Transferable means
				// no drag starts.
				if (getSelectionPaths() == null)
					return null;
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { localFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return localFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						// DirectoryTable's DropHandler only tests for the flavor and does not read
						// this value.
						return LocalDirectoryTree.this;
					}
				};
			}
		});
	}
}
