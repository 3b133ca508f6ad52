/*
 * Panel for a user variable task: a name and a value, stored under "varName" and "varValue" by
 * Apply and filled again by load. load sets prefs, so it must come before Apply.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UserVariable extends TaskGUI
{
	
	private JTextField varName;
	private JTextField varValue;

	/**
	 * Create the panel.
	 */
	public UserVariable()
	{
		// With a null layout, each field shows only where its setBounds puts it.
		setLayout(null);
		
		JLabel lblVarName = new JLabel("Variable name:");
		lblVarName.setBounds(6, 12, 109, 16);
		add(lblVarName);
		
		varName = new JTextField();
		varName.setColumns(10);
		varName.setBounds(115, 6, 450, 28);
		add(varName);
		
		JLabel lblVarValue = new JLabel("Value:");
		lblVarValue.setBounds(6, 46, 109, 16);
		add(lblVarValue);
		
		varValue = new JTextField();
		// The value may hold the placeholders named in the tooltip; the panel stores the text as
		// typed and expands nothing.
		varValue.setToolTipText("%user_name%, {real_path}, {path}, {name}, {stem}, {ext}");
		varValue.setColumns(10);
		varValue.setBounds(115, 40, 450, 28);
		add(varValue);
		
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnApply.setBounds(448, 73, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("varName", varName.getText());
		prefs.put("varValue", varValue.getText());
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		// Missing keys show as empty fields.
		varName.setText(prefs.getProperty("varName",""));
		varValue.setText(prefs.getProperty("varValue",""));
	}
}
