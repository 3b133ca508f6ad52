/*
 * Builds a settings panel for a find step, laid out with absolute bounds, with a URL pattern field
 * and a filter field. load keeps the given Properties as prefs and fills both fields, defaulting
 * to {path} and *. save, run by Apply, writes both fields back into that object under findUrl and
 * findFilter.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Find extends TaskGUI
{
	
	private JTextField findUrl;
	JButton btnApply = new JButton("Apply");
	JLabel lblRenameDestinationName = new JLabel("Find URL:");
	private JTextField findFilter;

	/**
	 * Create the panel.
	 */
	public Find()
	{
		setLayout(null);
		
		lblRenameDestinationName.setBounds(6, 12, 109, 16);
		add(lblRenameDestinationName);
		
		findUrl = new JTextField();
		findUrl.setText("{path}");
		findUrl.setToolTipText("{path} is the current file path.");
		findUrl.setColumns(10);
		findUrl.setBounds(100, 6, 465, 28);
		add(findUrl);
		
		JLabel lblwaitXSeconds = new JLabel("Find Filter:");
		lblwaitXSeconds.setBounds(6, 46, 109, 16);
		add(lblwaitXSeconds);
		
		findFilter = new JTextField();
		findFilter.setText("*");
		findFilter.setColumns(10);
		findFilter.setBounds(100, 40, 210, 28);
		add(findFilter);
		
	

		
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnApply.setBounds(448, 63, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("findUrl", findUrl.getText());

		prefs.put("findFilter", findFilter.getText());

	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		// These defaults match the constructor's initial text, so an empty Properties leaves the
		// fields as first built.
		findUrl.setText(prefs.getProperty("findUrl","{path}"));
		findFilter.setText(prefs.getProperty("findFilter","*"));
	}
	
	
	
}
