/*
 * Panel for an email task's settings: six text inputs and one checkbox at fixed positions. load
 * adopts the given Properties as prefs and fills every input from it, using empty text or
 * unchecked for missing keys. save, run by Apply, writes each input back into that same Properties
 * under its own key. load must come before Apply, because prefs is null until then.
 */
package cynoLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * One mail for all the matching local files, sent through the server's SMTP settings.
 */
public class Email extends TaskGUI
{
	
	private JTextField emailFrom = new JTextField();
	private JTextField emailTo = new JTextField();
	private JTextField emailCc = new JTextField();
	private JTextField emailBcc = new JTextField();
	private JTextField emailSubject = new JTextField();
	private JTextArea emailBody = new JTextArea();
	JCheckBox attachFiles = new JCheckBox("Attach the files");

	/**
	 * Create the panel.
	 */
	public Email()
	{
		// With no layout manager, each component shows only where setBounds puts it, and has zero
		// size without it.
		setLayout(null);
		
		JLabel lblFrom = new JLabel("From:");
		lblFrom.setBounds(6, 12, 60, 16);
		add(lblFrom);
		emailFrom.setBounds(66, 6, 210, 28);
		add(emailFrom);
		
		JLabel lblTo = new JLabel("To:");
		lblTo.setBounds(290, 12, 40, 16);
		add(lblTo);
		emailTo.setBounds(330, 6, 235, 28);
		add(emailTo);
		
		JLabel lblCc = new JLabel("Cc:");
		lblCc.setBounds(6, 40, 60, 16);
		add(lblCc);
		emailCc.setBounds(66, 34, 210, 28);
		add(emailCc);
		
		JLabel lblBcc = new JLabel("Bcc:");
		lblBcc.setBounds(290, 40, 40, 16);
		add(lblBcc);
		emailBcc.setBounds(330, 34, 235, 28);
		add(emailBcc);
		
		JLabel lblSubject = new JLabel("Subject:");
		lblSubject.setBounds(6, 68, 60, 16);
		add(lblSubject);
		emailSubject.setBounds(66, 62, 499, 28);
		add(emailSubject);
		
		JLabel lblBody = new JLabel("Body:");
		lblBody.setBounds(6, 96, 60, 16);
		add(lblBody);
		emailBody.setToolTipText("%user_name%, {name}, {path}... <LINE>{name}</LINE> repeats for each file.");
		// The body area sits in a scroll pane so that longer text scrolls inside the fixed 499 by
		// 76 box.
		JScrollPane bodyScroll = new JScrollPane(emailBody);
		bodyScroll.setBounds(66, 94, 499, 76);
		add(bodyScroll);
		
		attachFiles.setBounds(66, 176, 210, 23);
		add(attachFiles);
		
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnApply.setBounds(448, 174, 117, 29);
		add(btnApply);

	}
	
	public void save()
	{
		prefs.put("emailFrom", emailFrom.getText());
		prefs.put("emailTo", emailTo.getText());
		prefs.put("emailCc", emailCc.getText());
		prefs.put("emailBcc", emailBcc.getText());
		prefs.put("emailSubject", emailSubject.getText());
		prefs.put("emailBody", emailBody.getText());
		// Stored as the text "true" or "false", which is the form load compares against.
		prefs.put("attachFiles", String.valueOf(attachFiles.isSelected()));
	}
	
	public void load(Properties p)
	{
		prefs=p;
		
		emailFrom.setText(prefs.getProperty("emailFrom",""));
		emailTo.setText(prefs.getProperty("emailTo",""));
		emailCc.setText(prefs.getProperty("emailCc",""));
		emailBcc.setText(prefs.getProperty("emailBcc",""));
		emailSubject.setText(prefs.getProperty("emailSubject",""));
		emailBody.setText(prefs.getProperty("emailBody",""));
		// Only "true" checks the box; "TRUE" or "yes" leave it clear.
		attachFiles.setSelected(prefs.getProperty("attachFiles","false").equals("true"));
	}
}
