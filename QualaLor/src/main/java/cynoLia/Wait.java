/*
 * Panel for a wait task: a seconds field, plus a checkbox to also wait on tasks still running.
 * Apply stores them under "delay" and "waitThreads", and load fills them again. load sets prefs,
 * so it must run first.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Wait extends TaskGUI
{
	
	private JTextField delay;
	JCheckBox waitThreads = new JCheckBox("Then wait for the tasks still running to finish, and take on their items.");

	/**
	 * Create the panel.
	 */
	public Wait()
	{
		setLayout(null);
		
		JLabel lblDelay = new JLabel("Wait x seconds:");
		lblDelay.setBounds(6, 12, 189, 16);
		add(lblDelay);
		
		delay = new JTextField();
		delay.setText("0");
		delay.setColumns(10);
		delay.setBounds(205, 6, 45, 28);
		add(delay);
		
		waitThreads.setBounds(6, 40, 559, 23);
		add(waitThreads);
		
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
		// The seconds are stored as the typed text, not as a number.
		prefs.put("delay", delay.getText());
		prefs.put("waitThreads", String.valueOf(waitThreads.isSelected()));
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		delay.setText(prefs.getProperty("delay","0"));
		// Only the text "true" checks the box; a missing key leaves it unchecked.
		waitThreads.setSelected(prefs.getProperty("waitThreads","false").equals("true"));
	}
}
