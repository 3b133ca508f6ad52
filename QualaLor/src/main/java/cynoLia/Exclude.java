/*
 * Provides a settings panel for an exclude step with only an explanatory label and an Apply
 * button. save stores nothing, so Apply leaves the Properties unchanged, and load only keeps the
 * given Properties object as prefs.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Exclude extends TaskGUI
{

	/**
	 * Create the panel.
	 */
	public Exclude()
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
		
		JLabel lblIfAnItem = new JLabel("If an item matches the filter, it will be excluded from future task processing.");
		lblIfAnItem.setVerticalAlignment(SwingConstants.TOP);
		lblIfAnItem.setVerticalTextPosition(SwingConstants.TOP);
		lblIfAnItem.setBounds(6, 6, 559, 26);
		add(lblIfAnItem);
		btnApply.setBounds(448, 39, 117, 29);
		add(btnApply);

	
	}
	
	/**
	 * Writes no keys, since this panel has no input controls.
	 */
	public void save()
	{
		
	}
	
	public void load(Properties p)
	{
		prefs=p;
	}
}
