/*
 * Builds a Swing preferences panel for thumbnail previews and copies its settings to and from a
 * Properties object. jbInit lays out every control with absolute bounds, in a "General" tab and a
 * "Sizes" tab, and wires each button, list, key and combo event to a handler method. getPrefs
 * writes checkbox states as "true"/"false" strings, text fields as strings, and the size and
 * folder lists as Vectors. setPrefs reads those same keys back. The handlers edit the two list
 * models in place, and the preset combo fills the command fields as a one-shot action.
 */
package branevik.gui.prefs;

import branevik.handlers.Common;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Preview extends JPanel {
	/**
	 * Installs the list models after jbInit. Later code casts folder_list's model to
	 * DefaultListModel, so that cast depends on this step. Any exception during setup is only
	 * printed, so the panel can be left partly built.
	 */
	public Preview() {
		try {
			jbInit();
			this.folder_list.setModel(new DefaultListModel());
			this.imageSizeList.setModel(sizesModel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Backs imageSizeList. Each entry is a WIDTHxHEIGHT string such as "200x200", and it is read
	 * and written directly by the size handlers, getPrefs and setPrefs.
	 */
	DefaultListModel sizesModel = new DefaultListModel();

	private JPanel GeneralPanel = new JPanel();
	private JCheckBox enabled_cb = new JCheckBox();
	private JCheckBox debug_cb = new JCheckBox();
	private JScrollPane folder_list_pane = new JScrollPane();
	private JList folder_list = new JList();
	private JButton add_folder_button = new JButton();
	private JButton remove_folder_button = new JButton();
	private JCheckBox subdirectories_cb = new JCheckBox();

	private JLabel jLabel2 = new JLabel();
	private JTextField scan_interval_field = new JTextField();
	private JLabel jLabel5 = new JLabel();
	private JTextField file_extensions_field = new JTextField();
	private JButton edit_folder_button = new JButton();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private JTextField working_dir_field = new JTextField();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel9 = new JLabel();
	private JTextField command_line_field = new JTextField();
	private JPanel ImageSizesPanel = new JPanel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JList imageSizeList = new JList();
	private JButton addSizeButton = new JButton();
	private JButton removeSizeButton = new JButton();
	private JTextField maxWidthText = new JTextField();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JTextField maxHeightText = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JTextField conversion_threads_field = new JTextField();
	private JComboBox conversionPresets = new JComboBox();
	private JLabel jLabel6 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private JTextField environment_field = new JTextField();
	private JPanel jPanel1 = new JPanel();
	private JCheckBox reverseSubdirectories_cb = new JCheckBox();

	void jbInit() throws Exception {
		// A null layout means every child uses the absolute Rectangle bounds set below. Moving a
		// control therefore means editing its numbers, and the window does not reflow them.
		this.setLayout(null);
		GeneralPanel.setLayout(null);
		enabled_cb.setFont(new java.awt.Font("Arial", 0, 12));
		enabled_cb.setText("Enabled");
		enabled_cb.setBounds(new Rectangle(6, 6, 100, 22));
		debug_cb.setBounds(new Rectangle(122, 6, 100, 22));
		debug_cb.setFont(new java.awt.Font("Arial", 0, 12));
		debug_cb.setText("Debug");
		folder_list_pane.setBounds(new Rectangle(15, 217, 414, 107));
		add_folder_button.setBounds(new Rectangle(433, 218, 146, 31));
		add_folder_button.setText("Add Folder...");
		add_folder_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_folder_button_actionPerformed(e);
			}
		});
		remove_folder_button.setText("Remove Folder");
		remove_folder_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remove_folder_button_actionPerformed(e);
			}
		});
		remove_folder_button.setBounds(new Rectangle(433, 286, 146, 31));
		subdirectories_cb.setBounds(new Rectangle(15, 161, 289, 22));
		subdirectories_cb.setText("Scan subdirectories of directories in below list.");
		subdirectories_cb.setFont(new java.awt.Font("Arial", 0, 12));
		subdirectories_cb.setToolTipText("If enabled, all files in the folder below, and subfolders will be scanned.  Otherwise only files in the main folder will be scanned.");
		jLabel2.setBounds(new Rectangle(15, 185, 142, 29));
		jLabel2.setText("Scan interval in minutes:");
		jLabel2.setFont(new java.awt.Font("Arial", 0, 12));
		scan_interval_field.setText("10");
		scan_interval_field.setBounds(new Rectangle(158, 187, 47, 22));
		jLabel5.setBounds(new Rectangle(13, 4, 152, 29));
		jLabel5.setText("Supported file extensions:");
		jLabel5.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
		file_extensions_field.setToolTipText("Comma separated list of supported file types.  Any type Quicktime supports, or several Camera RAW formats can be entered.");
		file_extensions_field.setBounds(new Rectangle(181, 7, 366, 22));
		edit_folder_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edit_folder_button_actionPerformed(e);
			}
		});
		edit_folder_button.setText("Edit Path...");
		edit_folder_button.setBounds(new Rectangle(433, 253, 146, 31));
		// The tabs start at y=29, which leaves the top strip for the Enabled and Debug checkboxes
		// that sit on this panel directly rather than in a tab.
		jTabbedPane1.setBounds(new Rectangle(4, 29, 608, 387));
		working_dir_field.setBounds(new Rectangle(181, 65, 366, 22));
		working_dir_field.setToolTipText("Path to where ImageMagick is at.  Needs a beginning and ending '/'.");
		jLabel8.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel8.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel8.setHorizontalTextPosition(SwingConstants.LEADING);
		jLabel8.setText("Working Directory:");
		jLabel8.setBounds(new Rectangle(38, 62, 127, 29));
		jLabel9.setBounds(new Rectangle(67, 34, 98, 29));
		jLabel9.setText("Command Line:");
		jLabel9.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel9.setHorizontalTextPosition(SwingConstants.LEADING);
		command_line_field.setToolTipText("Command used to do thumbnail conversions.");
		command_line_field.setBounds(new Rectangle(181, 37, 366, 22));
		ImageSizesPanel.setLayout(null);
		jScrollPane1.setBounds(new Rectangle(7, 18, 318, 95));
		imageSizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		imageSizeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				imageSizeList_valueChanged(e);
			}
		});
		addSizeButton.setBounds(new Rectangle(329, 17, 105, 32));
		addSizeButton.setOpaque(false);
		addSizeButton.setText("Add");
		addSizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSizeButton_actionPerformed(e);
			}
		});
		removeSizeButton.setText("Remove");
		removeSizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSizeButton_actionPerformed(e);
			}
		});
		removeSizeButton.setBounds(new Rectangle(329, 52, 105, 32));
		removeSizeButton.setOpaque(false);
		maxWidthText.setBounds(new Rectangle(88, 121, 61, 22));
		maxWidthText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				maxWidthText_keyReleased(e);
			}
		});
		jLabel1.setText("Max Width:");
		jLabel1.setBounds(new Rectangle(9, 124, 88, 16));
		jLabel3.setBounds(new Rectangle(156, 124, 95, 16));
		jLabel3.setText("Max Height:");
		maxHeightText.setBounds(new Rectangle(246, 121, 78, 22));
		maxHeightText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				maxHeightText_keyReleased(e);
			}
		});
		jLabel4.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel4.setText("Number of conversion threads:");
		jLabel4.setBounds(new Rectangle(213, 184, 181, 29));
		conversion_threads_field.setBounds(new Rectangle(390, 186, 47, 22));
		conversion_threads_field.setText("1");
		conversionPresets.setOpaque(false);
		conversionPresets.setBounds(new Rectangle(160, 6, 375, 27));
		conversionPresets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				conversionPresets_actionPerformed(e);
			}
		});
		jLabel6.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel6.setText("Conversion utility presets:");
		jLabel6.setBounds(new Rectangle(-6, 5, 152, 29));
		jLabel10.setBounds(new Rectangle(20, 89, 145, 29));
		jLabel10.setText("Environment Variables:");
		jLabel10.setHorizontalTextPosition(SwingConstants.LEADING);
		jLabel10.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel10.setFont(new java.awt.Font("Arial", 0, 12));
		environment_field.setToolTipText("Path to where ImageMagick is at.  Needs a beginning and ending '/'.");
		environment_field.setBounds(new Rectangle(181, 92, 366, 22));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(12, 39, 558, 123));
		jPanel1.setLayout(null);
		reverseSubdirectories_cb.setToolTipText("If enabled, all files in the folder below, and subfolders will be scanned.  Otherwise only files in the main folder will be scanned.");
		reverseSubdirectories_cb.setFont(new java.awt.Font("Arial", 0, 12));
		reverseSubdirectories_cb.setText("Delete thumbnails for files that no longer exist.");
		reverseSubdirectories_cb.setBounds(new Rectangle(300, 161, 295, 22));
		this.add(enabled_cb, null);
		this.add(debug_cb, null);
		GeneralPanel.add(remove_folder_button, null);
		GeneralPanel.add(folder_list_pane, null);
		GeneralPanel.add(edit_folder_button, null);
		GeneralPanel.add(add_folder_button, null);
		GeneralPanel.add(jLabel2, null);
		GeneralPanel.add(scan_interval_field, null);
		GeneralPanel.add(jLabel4, null);
		GeneralPanel.add(conversion_threads_field, null);
		GeneralPanel.add(subdirectories_cb, null);
		GeneralPanel.add(conversionPresets, null);
		GeneralPanel.add(jLabel6, null);
		GeneralPanel.add(jPanel1, null);
		folder_list_pane.getViewport().add(folder_list, null);
		this.add(jTabbedPane1, null);
		jTabbedPane1.add(GeneralPanel, "General");
		jTabbedPane1.add(ImageSizesPanel, "Sizes");
		ImageSizesPanel.add(jScrollPane1, null);
		ImageSizesPanel.add(addSizeButton, null);
		jScrollPane1.getViewport().add(imageSizeList, null);
		ImageSizesPanel.add(removeSizeButton, null);
		ImageSizesPanel.add(jLabel1, null);
		ImageSizesPanel.add(maxWidthText, null);
		ImageSizesPanel.add(jLabel3, null);
		ImageSizesPanel.add(maxHeightText, null);
		jPanel1.add(file_extensions_field, null);
		jPanel1.add(jLabel5, null);
		jPanel1.add(jLabel9, null);
		jPanel1.add(command_line_field, null);
		jPanel1.add(jLabel8, null);
		jPanel1.add(working_dir_field, null);
		jPanel1.add(jLabel10, null);
		jPanel1.add(environment_field, null);
		GeneralPanel.add(reverseSubdirectories_cb, null);
		jTabbedPane1.setSelectedIndex(0);

		// Builds the preset list in a fixed order. The blank entry is first, so index 0 is the
		// neutral choice that the preset handler resets to. OS X 10.5 and later gets both built-in
		// entries, earlier OS X gets only the sips entry, other systems get neither, and the
		// ImageMagick entry is always last.
		conversionPresets.removeAllItems();
		conversionPresets.addItem("");
		if (Common.machine_is_x_10_5_plus()) {
			conversionPresets.addItem("BuiltIn OS X 'quickiee'");
			conversionPresets.addItem("BuiltIn OS X 'sips'");
		} else if (Common.machine_is_x()) {
			conversionPresets.addItem("BuiltIn OS X 'sips'");
		}
		conversionPresets.addItem("ImageMagick (must be installed separately)");
	}

	/**
	 * Fills the caller's Properties and returns that same object. Lists are stored as Vector
	 * values through put rather than setProperty, so getProperty on those keys returns null and
	 * readers must use get, as setPrefs does.
	 */
	public Properties getPrefs(Properties p) {
		// Appending a boolean to a StringBuffer yields "true" or "false", the exact strings
		// setPrefs compares against.
		p.put("preview_enabled", (new StringBuffer()).append(enabled_cb.isSelected()).toString());
		p.put("preview_debug", (new StringBuffer()).append(debug_cb.isSelected()).toString());
		p.put("preview_scan_interval", this.scan_interval_field.getText());
		p.put("preview_conversion_threads", this.conversion_threads_field.getText());
		p.put("preview_file_extensions", this.file_extensions_field.getText());
		Vector sizes = new Vector();
		// Copies each size entry out as a String into a new Vector, so the stored list is separate
		// from the live model.
		for (int x = 0; x < sizesModel.size(); x++) {
			sizes.addElement(sizesModel.elementAt(x).toString());
		}
		p.put("preview_sizes", sizes);
		p.put("preview_command_line", this.command_line_field.getText());
		// Backslashes become forward slashes, so a Windows path such as C:\tools\ is stored as
		// C:/tools/.
		p.put("preview_working_dir", this.working_dir_field.getText().replace('\\', '/'));
		p.put("preview_environment", this.environment_field.getText());
		p.put("preview_subdirectories", (new StringBuffer()).append(this.subdirectories_cb.isSelected()).toString());
		p.put("preview_reverseSubdirectories", (new StringBuffer()).append(this.reverseSubdirectories_cb.isSelected()).toString());
		Vector folderList = new Vector();
		for (int x = 0; x < ((DefaultListModel) this.folder_list.getModel()).size(); x++) {
			folderList.addElement(((DefaultListModel) this.folder_list.getModel()).elementAt(x));
		}
		p.put("preview_folder_list", folderList);
		return p;
	}

	/**
	 * Reverses getPrefs key by key and replaces the size and folder models wholesale rather than
	 * merging. The four leading keys are read with getProperty and no default, so they must be
	 * present as String values.
	 */
	public void setPrefs(Properties p) {

		this.enabled_cb.setSelected(p.getProperty("preview_enabled").equalsIgnoreCase("true"));
		this.debug_cb.setSelected(p.getProperty("preview_debug").equalsIgnoreCase("true"));
		this.scan_interval_field.setText(p.getProperty("preview_scan_interval"));
		this.conversion_threads_field.setText(p.getProperty("preview_conversion_threads"));
		this.file_extensions_field.setText(p.getProperty("preview_file_extensions"));
		// A missing size list is treated as empty, which clears the Sizes tab instead of keeping
		// old entries.
		Vector sizes = (Vector) p.get("preview_sizes");
		if (sizes == null)
			sizes = new Vector();
		sizesModel.removeAllElements();
		for (int x = 0; x < sizes.size(); x++) {
			sizesModel.addElement(sizes.elementAt(x).toString());
		}
		this.command_line_field.setText(p.getProperty("preview_command_line"));
		this.working_dir_field.setText(p.getProperty("preview_working_dir"));
		this.environment_field.setText(p.getProperty("preview_environment"));
		// These two flags use an empty default, so an absent key leaves the checkbox unchecked.
		// The match is also case-sensitive, unlike the equalsIgnoreCase checks above.
		this.subdirectories_cb.setSelected(p.getProperty("preview_subdirectories", "").equals("true"));
		this.reverseSubdirectories_cb.setSelected(p.getProperty("preview_reverseSubdirectories", "").equals("true"));
		// A folder list stored as a plain String, or missing entirely, is replaced by an empty
		// Vector in the caller's Properties itself, so the cast below cannot fail and the caller
		// sees the change.
		if (p.get("preview_folder_list") == null || p.get("preview_folder_list") instanceof String) {
			p.put("preview_folder_list", new Vector());
		}
		Vector folderList = (Vector) p.get("preview_folder_list");
		if (folderList == null)
			folderList = new Vector();
		((DefaultListModel) this.folder_list.getModel()).removeAllElements();
		for (int x = 0; x < folderList.size(); x++) {
			((DefaultListModel) this.folder_list.getModel()).addElement(folderList.elementAt(x));
		}
	}

	/**
	 * Normalises a directory path to forward slashes with both a leading and a trailing slash. For
	 * example "C:\pics" becomes "C:/pics", then "C:/pics/", then "/C:/pics/". An empty string
	 * becomes "/", and the second check then leaves it as it is.
	 */
	public String fixDir(String the_dir) {
		the_dir = the_dir.replace('\\', '/');
		if (!the_dir.endsWith("/")) {
			the_dir = (new StringBuffer()).append(the_dir).append("/").toString();
		}
		if (!the_dir.startsWith("/")) {
			the_dir = (new StringBuffer()).append("/").append(the_dir).toString();
		}
		return the_dir;
	}

	void add_folder_button_actionPerformed(ActionEvent e) {
		// A directory chooser is used when no remote admin URL system property is set, or when
		// that URL points at the local machine. Otherwise the user types a path, since the chooser
		// can only browse this process's own file system.
		if (System.getProperties().get("branevik.remoteadmin_url") == null || System.getProperties().getProperty("branevik.remoteadmin_url").indexOf("127.0.0.1") >= 0) {
			JFileChooser d = new JFileChooser();
			d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser opens at the process's current working directory.
			d.setCurrentDirectory(new File("./"));
			d.setApproveButtonText("Pick");
			d.setFileFilter(null);
			int res = d.showOpenDialog(this);
			String the_dir = "";
			// Cancelling or closing the chooser returns without adding anything. Only an approved
			// pick reaches fixDir and the list.
			if (res == JFileChooser.APPROVE_OPTION) {
				File f = d.getSelectedFile();
				the_dir = f.toString();
			} else {
				return;
			}
			((DefaultListModel) this.folder_list.getModel()).addElement(fixDir(the_dir));
		} else {
			Object obj = JOptionPane.showInputDialog(this, "Enter a valid path:");
			// A cancelled input dialog returns null, so nothing is added. Any other text,
			// including an empty string, is normalised by fixDir and added.
			if (obj != null) {
				((DefaultListModel) this.folder_list.getModel()).addElement(fixDir(obj.toString()));
			}
		}
	}

	void remove_folder_button_actionPerformed(ActionEvent e) {
		// Does nothing when no folder is selected, because getSelectedIndex returns -1 in that
		// case.
		if (this.folder_list.getSelectedIndex() >= 0) {
			((DefaultListModel) this.folder_list.getModel()).removeElementAt(this.folder_list.getSelectedIndex());
		}
	}

	/**
	 * Runs a fixed value through Common.decode_pass and reports success only if the result
	 * contains the marker text. A decode exception leaves code empty, and a result identical to
	 * the input is also treated as empty, so both cases show the failure message.
	 */
	void confirm_code_button_actionPerformed(ActionEvent e) {
		branevik.handlers.Common c = new branevik.handlers.Common();
		String code = "";
		String enc_code = "j6mlhdcBaNVO5PSKq/Tqvh6WGsBFtiGNYlQC153e+M4==";
		try {
			code = c.decode_pass(enc_code);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		if (code.equals(enc_code)) {
			code = "";
		}
		if (code.indexOf("(CrushImagePreview)") >= 0) {
			JOptionPane.showMessageDialog(this, "Thanks!\r\n\r\nCode confirmed!\r\n\r\nPlugin is registered!");
		} else {
			JOptionPane.showMessageDialog(this, "Code confirmation failed!\r\n\r\nPlugin is not registered!");
		}
	}

	void edit_folder_button_actionPerformed(ActionEvent e) {
		// The prompt is pre-filled with the selected path. Cancelling leaves the entry unchanged,
		// and an accepted value is passed through fixDir before it replaces the entry at the same
		// index.
		if (this.folder_list.getSelectedIndex() >= 0) {
			String s = ((DefaultListModel) this.folder_list.getModel()).elementAt(this.folder_list.getSelectedIndex()).toString();
			Object obj = JOptionPane.showInputDialog(this, "Enter a valid path:", s);
			if (obj != null) {
				((DefaultListModel) this.folder_list.getModel()).setElementAt(fixDir(obj.toString()), this.folder_list.getSelectedIndex());
			}
		}
	}

	void addSizeButton_actionPerformed(ActionEvent e) {
		// Appends a default entry without selecting it, so the width and height fields stay as
		// they are until the user selects the new row.
		sizesModel.addElement("200x200");
	}

	void removeSizeButton_actionPerformed(ActionEvent e) {
		if (imageSizeList.getSelectedIndex() >= 0) {
			sizesModel.removeElementAt(imageSizeList.getSelectedIndex());
		}
	}

	void imageSizeList_valueChanged(ListSelectionEvent e) {
		// Splits the selected entry at its first 'x', so "640x480" puts "640" in the width field
		// and "480" in the height field. Entries are assumed to follow the WIDTHxHEIGHT form
		// written by the add and key handlers.
		if (imageSizeList.getSelectedIndex() >= 0) {
			String s = sizesModel.elementAt(imageSizeList.getSelectedIndex()).toString();
			maxWidthText.setText(s.substring(0, s.indexOf("x")));
			maxHeightText.setText(s.substring(s.indexOf("x") + 1));
		}
	}

	void maxWidthText_keyReleased(KeyEvent e) {
		// Rebuilds the selected entry from both fields after each key release. With width "640"
		// and height "480" it stores "640x480". When nothing is selected, typing changes no entry.
		if (imageSizeList.getSelectedIndex() >= 0) {
			String s = (new StringBuffer()).append(maxWidthText.getText()).append("x").append(maxHeightText.getText()).toString();
			sizesModel.setElementAt(s, imageSizeList.getSelectedIndex());
		}
	}

	void maxHeightText_keyReleased(KeyEvent e) {
		// Delegates so that an edit to either field rewrites the entry from both fields together.
		maxWidthText_keyReleased(e);
	}

	void conversionPresets_actionPerformed(ActionEvent e) {
		// Matches the selected label by upper-cased substring, so the branch order and the label
		// texts built in jbInit decide which preset applies. The blank entry matches none of the
		// branches and changes no field.
		if (this.conversionPresets.getSelectedItem().toString().toUpperCase().indexOf("IMAGEMAGICK") >= 0) {
			// The %width% placeholder fills both dimensions of the geometry, and %src% and %dest%
			// stand for the input and output files.
			command_line_field.setText("convert.exe +profile \"*\" -colorspace RGB -strip -alpha off -geometry %width%x%width% -quality 75 %src% %dest%");
			if (Common.machine_is_windows()) {
				working_dir_field.setText("C:\\Program Files\\ImageMagick-6.5.0-Q16\\");
				environment_field.setText("MAGICK_HOME=./;DYLD_LIBRARY_PATH=./lib");
			} else {
				working_dir_field.setText("");
				environment_field.setText("PATH=/opt/local/bin:/opt/local/sbin:/bin");
			}

			file_extensions_field.setText(".jpg, .jpeg, .gif, .png, .bmp, .ai, .pdf, .psd, .tif, .tiff, .cr2, .dng, .crw, .dcr, .mrw, .nef, .orf, .pef, .srf, .eps");

		} else if (this.conversionPresets.getSelectedItem().toString().toUpperCase().indexOf("SIPS") >= 0) {
			command_line_field.setText("sips -Z %width% -s format jpeg %src% -m /System/Library/ColorSync/Profiles/Generic\\ RGB\\ Profile.icc --out %dest%");
			working_dir_field.setText("");
			environment_field.setText("");

			file_extensions_field.setText(".jpg, .jpeg, .gif, .png, .bmp, .pdf, .psd, .tif, .tiff, .zip");

		} else if (this.conversionPresets.getSelectedItem().toString().toUpperCase().indexOf("QUICKIEE") >= 0) {
			try {
				// The command path is resolved from the canonical current directory plus a
				// relative hop to the helper. If resolving it throws, the command line keeps its
				// previous text while the other fields below are still cleared.
				command_line_field.setText(Common.dots((new File("./")).getCanonicalPath() + "/../../MacOS/quickiee") + " %src% %dest% %width%x%width% jpg");
			} catch (Exception ee) {
			}
			working_dir_field.setText("");
			environment_field.setText("");
			// A single "*" replaces the explicit extension list used by the other presets.
			file_extensions_field.setText("*");
		}
		// Resetting to the blank entry makes the combo act as a one-shot action: the fields stay
		// as filled, and choosing the same preset again fires it again. This reset also fires an
		// action event, but that event finds the blank entry and changes nothing.
		conversionPresets.setSelectedIndex(0);
	}
}
