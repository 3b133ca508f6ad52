/*
 * Panel for a make directory task's target folder: one field, stored under "destPath" by Apply and
 * filled again by load. load sets prefs, so it must run before Apply.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MakeDirectory extends TaskGUI
{
	
	private JTextField destPath;

	/**
	 * Create the panel.
	 */
	public MakeDirectory()
	{
		setLayout(null);
		
		JLabel lblDestPath = new JLabel("Folder to make:");
		lblDestPath.setBounds(6, 12, 109, 16);
		add(lblDestPath);
		
		destPath = new JTextField();
		destPath.setText("{path}{stem}/");
		destPath.setToolTipText("{path} is the current file path.");
		destPath.setColumns(10);
		destPath.setBounds(115, 6, 450, 28);
		add(destPath);
		
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnApply.setBounds(448, 39, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("destPath", destPath.getText());
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		// A missing key gives the constructor's template, so an unsaved task shows "{path}{stem}/"
		// either way.
		destPath.setText(prefs.getProperty("destPath","{path}{stem}/"));
	}
}
