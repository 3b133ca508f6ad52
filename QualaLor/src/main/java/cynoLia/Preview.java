/*
 * Provides a settings panel for a preview step with only a label and an Apply button. save writes
 * nothing and load just keeps the given Properties as prefs, so Apply changes no setting.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;

public class Preview extends TaskGUI
{

	/**
	 * Create the panel.
	 */
	public Preview()
	{
		setLayout(null);
		

		JButton btnApply = new JButton("Apply");
		
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		
		JLabel lblRequestThisFile = new JLabel("Request this file be processed by the Preview function in the BraneVik prefs.");
		lblRequestThisFile.setBounds(6, 6, 559, 16);
		add(lblRequestThisFile);
		
		
		btnApply.setBounds(448, 33, 117, 29);
		add(btnApply);
		
		
		
		



	}
	
	public void save()
	{
		
	}

	public void load(Properties p)
	{
		prefs=p;
	}
	
	
	
}
