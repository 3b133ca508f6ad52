/*
 * Panel for an unzip task. Two radio buttons choose Java or ditto, and two checkboxes set where
 * the files go and whether the zip is removed. save, run by Apply, stores all four as "true" or
 * "false" under their own keys. load takes the Properties as prefs first, so it must run before
 * Apply.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Each matching .zip item is unzipped next to itself.
 */
public class Unzip extends TaskGUI
{
	
	/**
	 * The group lets a click pick only one of the two buttons.
	 */
	ButtonGroup group = new ButtonGroup();
	JRadioButton internalZip = new JRadioButton("Unzip with Java");
	JRadioButton externalZip = new JRadioButton("Unzip with ditto (OS X)");
	JCheckBox unzipInFolder = new JCheckBox("Unzip into a folder named after the zip");
	JCheckBox deleteZip = new JCheckBox("Delete the zip once it is unzipped");

	/**
	 * Create the panel.
	 */
	public Unzip()
	{
		setLayout(null);
		
		JLabel lblZips = new JLabel("Matching items ending in .zip are unzipped in their folder.");
		lblZips.setBounds(6, 6, 559, 16);
		add(lblZips);
		
		group.add(internalZip);
		group.add(externalZip);
		// Java stays picked until load reads prefs.
		internalZip.setSelected(true);
		internalZip.setBounds(6, 28, 210, 23);
		add(internalZip);
		externalZip.setBounds(220, 28, 250, 23);
		add(externalZip);
		
		unzipInFolder.setBounds(6, 55, 400, 23);
		add(unzipInFolder);
		deleteZip.setBounds(6, 80, 400, 23);
		add(deleteZip);
		
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnApply.setBounds(448, 80, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("internal_zip", String.valueOf(internalZip.isSelected()));
		prefs.put("external_zip", String.valueOf(externalZip.isSelected()));
		prefs.put("unzip_in_folder", String.valueOf(unzipInFolder.isSelected()));
		prefs.put("delete_zip", String.valueOf(deleteZip.isSelected()));
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		// the task takes Java when both are set, and does nothing when neither is
		group.clearSelection();
		// clearSelection is what lets false take effect: inside a ButtonGroup, setSelected(false)
		// on the picked button is ignored, so Java would stay on. Prefs of "false" and "true" give
		// ditto; both "false" gives neither.
		internalZip.setSelected(prefs.getProperty("internal_zip","true").equals("true"));
		externalZip.setSelected(!internalZip.isSelected() && prefs.getProperty("external_zip","false").equals("true"));
		unzipInFolder.setSelected(prefs.getProperty("unzip_in_folder","false").equals("true"));
		deleteZip.setSelected(prefs.getProperty("delete_zip","false").equals("true"));
	}
}
