/*
 * Panel for a zip task: the zip file's path and a choice of Java or the zip command. Apply stores
 * them under "filePath", "internal_zip" and "external_zip", and load fills them again. load sets
 * prefs, so it must run first.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * All the matching items go into one zip file, named from the first one's variables.
 */
public class Zip extends TaskGUI
{
	
	private JTextField filePath;
	ButtonGroup group = new ButtonGroup();
	JRadioButton internalZip = new JRadioButton("Zip with Java");
	JRadioButton externalZip = new JRadioButton("Zip with the zip command");

	/**
	 * Create the panel.
	 */
	public Zip()
	{
		setLayout(null);
		
		JLabel lblFilePath = new JLabel("Zip file:");
		lblFilePath.setBounds(6, 12, 84, 16);
		add(lblFilePath);
		
		filePath = new JTextField();
		// The default name is the current file's local path plus ".zip".
		filePath.setText("{real_path}.zip");
		filePath.setToolTipText("{real_path} is the current file's local path.");
		filePath.setColumns(10);
		filePath.setBounds(90, 6, 475, 28);
		add(filePath);
		
		group.add(internalZip);
		group.add(externalZip);
		// Java stays picked until load reads prefs.
		internalZip.setSelected(true);
		internalZip.setBounds(90, 40, 210, 23);
		add(internalZip);
		externalZip.setBounds(90, 63, 250, 23);
		add(externalZip);
		
		JButton btnApply = new JButton("Apply");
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
		prefs.put("filePath", filePath.getText());
		prefs.put("internal_zip", String.valueOf(internalZip.isSelected()));
		prefs.put("external_zip", String.valueOf(externalZip.isSelected()));
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		filePath.setText(prefs.getProperty("filePath","{real_path}.zip"));
		// the task takes Java when both are set, and does nothing when neither is
		group.clearSelection();
		// As in Unzip, clearSelection is needed because setSelected(false) on the picked button of
		// a group is ignored. Prefs of "false" and "true" give the command; both "false" gives
		// neither.
		internalZip.setSelected(prefs.getProperty("internal_zip","true").equals("true"));
		externalZip.setSelected(!internalZip.isSelected() && prefs.getProperty("external_zip","false").equals("true"));
	}
}
