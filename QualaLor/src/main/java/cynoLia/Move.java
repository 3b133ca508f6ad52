/*
 * Builds a settings panel for a move step with a destination pattern field and a
 * preserve-modified-date checkbox. load keeps the given Properties as prefs and fills both
 * controls. save, run by Apply, writes the destination under destPath and the checkbox state, as
 * the string true or false, under preserveModifiedDate.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Move extends TaskGUI
{
	
	private JTextField destPath;
	JButton btnApply = new JButton("Apply");
	JLabel lblRenameDestinationName = new JLabel("Destination:");
	JCheckBox chckbxPreserveModifiedDate = new JCheckBox("Preserve Modified Date");

	/**
	 * Create the panel.
	 */
	public Move()
	{
		setLayout(null);
		
		lblRenameDestinationName.setBounds(6, 12, 104, 16);
		add(lblRenameDestinationName);
		
		destPath = new JTextField();
		destPath.setText("{path}");
		destPath.setColumns(10);
		destPath.setBounds(90, 6, 475, 28);
		add(destPath);
		
		

		
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});

		chckbxPreserveModifiedDate.setBounds(90, 40, 210, 23);
		add(chckbxPreserveModifiedDate);
		btnApply.setBounds(448, 57, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("destPath", destPath.getText());
		prefs.put("preserveModifiedDate", String.valueOf(chckbxPreserveModifiedDate.isSelected()));

	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		destPath.setText(prefs.getProperty("destPath","{path}{stem}{ext}"));
		// A missing key checks the box, and any stored value other than exactly true unchecks it.
		chckbxPreserveModifiedDate.setSelected(prefs.getProperty("preserveModifiedDate","true").equals("true"));

	}
	
	
	
}
