/*
 * Builds a settings panel for a copy step, laid out with absolute pixel bounds. It holds a
 * destination pattern, a wait time for detecting file changes, a give-up timeout and two
 * checkboxes. load takes a Properties object, keeps it as prefs and fills each control from it,
 * using defaults for absent keys. save, run by the Apply button, writes every control's text or
 * checkbox state back into that same object as strings, so edits reach the caller's Properties
 * only after load has stored it.
 */
package cynoLia;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Copy extends TaskGUI
{
	
	private JTextField destPath;
	JButton btnApply = new JButton("Apply");
	private JTextField changed;
	JLabel lblRenameDestinationName = new JLabel("Destination:");
	JCheckBox chckbxPreserveModifiedDate = new JCheckBox("Preserve Modified Date");
	private JTextField changedTimeout;
	JCheckBox addAfterCopy = new JCheckBox("After copying, add to list for future tasks.");

	/**
	 * Create the panel.
	 */
	public Copy()
	{
		// With a null layout each component appears only where its setBounds call places it, and a
		// component added without bounds has zero size.
		setLayout(null);
		
		lblRenameDestinationName.setBounds(6, 12, 109, 16);
		add(lblRenameDestinationName);
		
		destPath = new JTextField();
		destPath.setText("{path}");
		destPath.setToolTipText("{path} is the current file path.");
		destPath.setColumns(10);
		destPath.setBounds(100, 6, 465, 28);
		add(destPath);
		
		JLabel lblwaitXSeconds = new JLabel("Wait x seconds to see if the file has changed:");
		lblwaitXSeconds.setBounds(6, 46, 326, 16);
		add(lblwaitXSeconds);
		
		changed = new JTextField();
		changed.setText("2");
		changed.setColumns(10);
		changed.setBounds(304, 40, 45, 28);
		add(changed);
		

		
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});

		JLabel lblGiveUpAfter = new JLabel("Give up after x seconds:");
		lblGiveUpAfter.setBounds(125, 71, 167, 16);
		add(lblGiveUpAfter);
		
		changedTimeout = new JTextField();
		changedTimeout.setText("60");
		changedTimeout.setColumns(10);
		changedTimeout.setBounds(304, 65, 45, 28);
		add(changedTimeout);
		
		

		chckbxPreserveModifiedDate.setBounds(6, 99, 210, 23);
		add(chckbxPreserveModifiedDate);
		
		// The checkbox stays in the panel and its state is still saved and loaded, so hiding it
		// keeps whatever value load set.
		chckbxPreserveModifiedDate.setVisible(false);
		
		addAfterCopy.setToolTipText("If you enable this, both the original and copy will now be processed by the next Task.");
		addAfterCopy.setBounds(6, 124, 339, 23);
		add(addAfterCopy);
		
		JLabel lblbeEspeciallyCareful = new JLabel("<html><body>Be especially careful when using delete task as you could delete the original and copy.</body></html>");
		lblbeEspeciallyCareful.setVerticalAlignment(SwingConstants.TOP);
		lblbeEspeciallyCareful.setVerticalTextPosition(SwingConstants.TOP);
		lblbeEspeciallyCareful.setFont(new Font("Arial", Font.PLAIN, 10));
		lblbeEspeciallyCareful.setToolTipText("");
		lblbeEspeciallyCareful.setBounds(37, 145, 218, 30);
		add(lblbeEspeciallyCareful);
		btnApply.setBounds(455, 143, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("destPath", destPath.getText());
		prefs.put("changed", changed.getText());
		prefs.put("changedTimeout", changedTimeout.getText());
		// Booleans are stored as the strings true or false, which load compares against the
		// literal true.
		prefs.put("preserveModifiedDate", String.valueOf(chckbxPreserveModifiedDate.isSelected()));
		prefs.put("addAfterCopy", String.valueOf(addAfterCopy.isSelected()));
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		// When the key is absent the field shows {path}{stem}{ext}, not the {path} set in the
		// constructor.
		destPath.setText(prefs.getProperty("destPath","{path}{stem}{ext}"));
		changed.setText(prefs.getProperty("changed","2"));
		changedTimeout.setText(prefs.getProperty("changedTimeout","60"));
		// A missing key checks the box, while any stored value other than exactly true, such as
		// TRUE or yes, unchecks it.
		chckbxPreserveModifiedDate.setSelected(prefs.getProperty("preserveModifiedDate","true").equals("true"));
		addAfterCopy.setSelected(prefs.getProperty("addAfterCopy","false").equals("true"));


	}
	
	
	
}
