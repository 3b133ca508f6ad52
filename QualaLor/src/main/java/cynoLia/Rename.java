/*
 * Builds a settings panel for a rename step with a new-name pattern field and a retry duration
 * field in seconds. load keeps the given Properties as prefs and fills both fields, defaulting to
 * {stem}{ext} and 10. save, run by Apply, writes both fields back.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Rename extends TaskGUI
{
	
	private JTextField newName;
	private JTextField retry;


	/**
	 * Create the panel.
	 */
	public Rename()
	{
		setLayout(null);
		
		
		JLabel lblRenameDestinationName = new JLabel("New name:");
		lblRenameDestinationName.setBounds(6, 12, 189, 16);
		add(lblRenameDestinationName);
		
		newName = new JTextField();
		newName.setText("{stem}{ext}");
		newName.setColumns(10);
		newName.setBounds(205, 6, 360, 28);
		add(newName);
		
		JLabel lblKeepTryingFor = new JLabel("Keep trying for x seconds:");
		lblKeepTryingFor.setBounds(6, 46, 189, 16);
		add(lblKeepTryingFor);
		
		retry = new JTextField();
		retry.setText("10");
		retry.setToolTipText("Will keep trying to rename the file for x seconds.");
		retry.setColumns(10);
		retry.setBounds(205, 40, 45, 28);
		add(retry);
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnApply.setBounds(448, 69, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		// The new name is stored under destPath, the same key Copy and Move use, and load reads it
		// from that key too. retry is saved as raw text with no check that it is a number.
		prefs.put("destPath", newName.getText());
		prefs.put("retry", retry.getText());

	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		newName.setText(prefs.getProperty("destPath","{stem}{ext}"));
		retry.setText(prefs.getProperty("retry","10"));

	}
	
	
	
}
