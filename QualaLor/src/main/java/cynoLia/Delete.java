/*
 * Settings panel for a delete task with one retry-count field. Apply saves it under "retry" in
 * prefs and load shows it again; load must run first, because prefs is null until it does.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Delete extends TaskGUI
{
	
	private JTextField retry;

	/**
	 * Create the panel.
	 */
	public Delete()
	{
		setLayout(null);
		
		JLabel lblRetry = new JLabel("When a delete fails, try again x times:");
		lblRetry.setBounds(6, 12, 260, 16);
		add(lblRetry);
		
		retry = new JTextField();
		retry.setText("0");
		retry.setToolTipText("The tries are 1 second apart.");
		retry.setColumns(10);
		retry.setBounds(270, 6, 45, 28);
		add(retry);
		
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
		prefs.put("retry", retry.getText());
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		// With nothing saved, the field shows "0", the same as the constructor's default.
		retry.setText(prefs.getProperty("retry","0"));
	}
}
