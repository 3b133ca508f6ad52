/*
 * Panel for a write file task. It holds the target path, the text for a new or empty file, and two
 * pairs of insert text, each with the marker it goes before. save, run by Apply, stores the six
 * inputs under their field names; load takes the Properties as prefs and fills them, empty when
 * missing. load must run first, since prefs starts null.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * One file written or edited for all the matching local files: an empty or new file gets the
 * contents, then each text is inserted ahead of its marker.
 */
public class WriteFile extends TaskGUI
{
	
	/**
	 * May hold placeholders, as its tooltip says; it is stored as typed.
	 */
	private JTextField filePath = new JTextField();
	private JTextArea fileContents = new JTextArea();
	private JTextField beforeContent = new JTextField();
	/**
	 * beforeContent is inserted before the first findBefore, as the labels place it.
	 */
	private JTextField findBefore = new JTextField();
	private JTextField afterContent = new JTextField();
	/**
	 * afterContent is labelled as going before the last findAfter.
	 */
	private JTextField findAfter = new JTextField();

	/**
	 * Create the panel.
	 */
	public WriteFile()
	{
		setLayout(null);
		
		JLabel lblFilePath = new JLabel("File:");
		lblFilePath.setBounds(6, 12, 84, 16);
		add(lblFilePath);
		filePath.setToolTipText("{path} is the current file path.");
		filePath.setBounds(90, 6, 475, 28);
		add(filePath);
		
		JLabel lblContents = new JLabel("New file:");
		lblContents.setBounds(6, 42, 84, 16);
		add(lblContents);
		fileContents.setToolTipText("The contents of a new or empty file. <LINE>{name}</LINE> repeats for each file.");
		// The scroll pane keeps multi-line contents inside the fixed 475 by 58 box.
		JScrollPane contentsScroll = new JScrollPane(fileContents);
		contentsScroll.setBounds(90, 40, 475, 58);
		add(contentsScroll);
		
		JLabel lblBefore = new JLabel("Insert:");
		lblBefore.setBounds(6, 110, 84, 16);
		add(lblBefore);
		beforeContent.setBounds(90, 104, 200, 28);
		add(beforeContent);
		JLabel lblFindBefore = new JLabel("before the first:");
		lblFindBefore.setBounds(296, 110, 110, 16);
		add(lblFindBefore);
		findBefore.setBounds(405, 104, 160, 28);
		add(findBefore);
		
		JLabel lblAfter = new JLabel("Insert:");
		lblAfter.setBounds(6, 144, 84, 16);
		add(lblAfter);
		afterContent.setBounds(90, 138, 200, 28);
		add(afterContent);
		JLabel lblFindAfter = new JLabel("before the last:");
		lblFindAfter.setBounds(296, 144, 110, 16);
		add(lblFindAfter);
		findAfter.setBounds(405, 138, 160, 28);
		add(findAfter);
		
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnApply.setBounds(448, 172, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("filePath", filePath.getText());
		prefs.put("fileContents", fileContents.getText());
		prefs.put("beforeContent", beforeContent.getText());
		prefs.put("findBefore", findBefore.getText());
		prefs.put("afterContent", afterContent.getText());
		prefs.put("findAfter", findAfter.getText());
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		// Every key defaults to empty, so an unsaved task shows blank inputs.
		filePath.setText(prefs.getProperty("filePath",""));
		fileContents.setText(prefs.getProperty("fileContents",""));
		beforeContent.setText(prefs.getProperty("beforeContent",""));
		findBefore.setText(prefs.getProperty("findBefore",""));
		afterContent.setText(prefs.getProperty("afterContent",""));
		findAfter.setText(prefs.getProperty("findAfter",""));
	}
}
