/*
 * A panel with one text field for upload_file_extension and a hint label. load fills the field
 * from Common.loadVal, and save writes the text back as typed.
 */
package branevik.gui.user.misc;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits upload_file_extension, the extension added to the names of uploaded files.
 */
public class UploadFileExtension extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JTextField upload_file_extension = new JTextField();
	private JLabel jLabel2 = new JLabel();

	public UploadFileExtension() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(673, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		// With no layout manager, the field and labels sit at the absolute bounds below, and the
		// hint label ends at 348 + 320 = 668, inside the 673 width.
		this.setLayout(null);
		jLabel1.setText(LOC.G("Upload File Extension:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		upload_file_extension.setBounds(new Rectangle(240, 3, 100, 22));
		jLabel2.setText(LOC.G("(added to uploaded file names, e.g. .tmp)"));
		jLabel2.setBounds(new Rectangle(348, 6, 320, 16));
		this.add(jLabel1, null);
		this.add(upload_file_extension, null);
		this.add(jLabel2, null);
	}

	public void load(Vector chain) {
		// toString is needed because loadVal returns an Object.
		upload_file_extension.setText(Common.loadVal(chain, "upload_file_extension", this).toString());
	}

	public void save(Properties user) {
		// No dot is added and nothing is trimmed, so "tmp" and ".tmp" are stored as different
		// values.
		user.put("upload_file_extension", upload_file_extension.getText());
	}

	public String getKeywords() {
		return "upload file extension name";
	}
}
