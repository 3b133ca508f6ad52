/*
 * Builds a settings panel for running an external command, with fields for the command, its
 * argument string, an argument separator and a working directory, plus an examples combo and help
 * labels. The constructor lays everything out through jbInit and then fills the combo. Picking a
 * combo entry copies that entry's command and argument into the two fields. load keeps the given
 * Properties as prefs and fills the four fields, using defaults for absent keys. save, run by
 * Apply, writes the four fields back into that object.
 */
package cynoLia;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Execute extends TaskGUI 
{
  
  private JLabel jLabel1 = new JLabel();
  private JTextField command_field = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JTextField argument_field = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JComboBox example_combo = new JComboBox();
  private JLabel jLabel13 = new JLabel();
  private JTextField separator_field = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private final JButton btnApply = new JButton("Apply");
  private JTextField workingDirectory;

  
  public Execute()
  {
    // Any exception thrown while building is printed and swallowed, so the panel is still
    // constructed, holding only the components added before the failure.
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Positions every component with setBounds on a null layout and attaches the combo and Apply
   * listeners. setupExamples runs last, after the combo listener is attached, so any selection
   * change while filling goes through example_combo_actionPerformed.
   */
  void jbInit() throws Exception
  {
	  setLayout(null);

    jLabel5.setBounds(3, 6, 573, 16);
    add(jLabel5);
    jLabel5.setFont(new java.awt.Font("Arial", 0, 9));
    jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
    // Shows placeholder names as help text only; nothing in this panel substitutes them.
    jLabel5.setText("%user_name%, {real_path}, {path}, {name}, {size}, {speed}, {error}");
    jLabel1.setBounds(7, 21, 72, 29);
    add(jLabel1);
    jLabel1.setFont(new java.awt.Font("Arial", 0, 12));
    jLabel1.setText("Command:");
    jLabel7.setBounds(7, 47, 72, 29);
    add(jLabel7);
    jLabel7.setText("Argument:");
    jLabel7.setFont(new java.awt.Font("Arial", 0, 12));
    example_combo.setBounds(400, 21, 138, 27);
    add(example_combo);
    example_combo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				example_combo_actionPerformed(e);
			}
		});
    command_field.setBounds(82, 23, 194, 22);
    add(command_field);
    jLabel13.setBounds(334, 25, 73, 16);
    add(jLabel13);
    jLabel13.setText("Examples:");
    argument_field.setBounds(82, 50, 457, 22);
    add(argument_field);
    jLabel6.setBounds(7, 72, 72, 29);
    add(jLabel6);
    jLabel6.setText("Separator:");
    jLabel6.setFont(new java.awt.Font("Arial", 0, 12));
    separator_field.setBounds(82, 74, 38, 22);
    add(separator_field);
    jLabel8.setBounds(82, 97, 494, 16);
    add(jLabel8);
    jLabel8.setFont(new java.awt.Font("Arial", 0, 10));
    jLabel8.setText("Example: If the command was \"cp\" and the argument was \"{real_path}" + ";" + "/archive/{name}\"");
    jLabel9.setBounds(82, 116, 494, 16);
    add(jLabel9);
    jLabel9.setFont(new java.awt.Font("Arial", 0, 10));
    jLabel9.setText("Then, if a file was uploaded to \"/uploads/stuff.zip\", it would be copied to \"/archive/stuff.zip\"");
    jLabel10.setBounds(82, 133, 494, 16);
    add(jLabel10);
    jLabel10.setFont(new java.awt.Font("Arial", 0, 12));
    jLabel10.setText("Note the purpose of the \"" + ":" + "\" in that it separates arguments to the command.");
    
 
btnApply.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
                save();
        }
   });
 	btnApply.setBounds(459, 161, 117, 29);
 	add(btnApply);
 	
 	workingDirectory = new JTextField();
 	workingDirectory.setBounds(249, 74, 290, 22);
 	add(workingDirectory);
 	
 	JLabel lblWorkingDirectory = new JLabel();
 	lblWorkingDirectory.setText("Working Directory:");
 	lblWorkingDirectory.setFont(new Font("Arial", Font.PLAIN, 12));
 	lblWorkingDirectory.setBounds(132, 72, 127, 29);
 	add(lblWorkingDirectory);
 	
 	

    setupExamples();
  }

  public void setupExamples()
  {
    // Clearing first keeps repeated calls from duplicating entries. The first entry, Examples, has
    // an empty command and argument, so selecting it clears both fields.
    example_combo.removeAllItems();
    example_combo.addItem(new menuItem("Examples", "", ""));
    example_combo.addItem(new menuItem("Copy to archive folder.", "cp", "{real_path}" + ":" + "/archive/{name}"));
    example_combo.addItem(new menuItem("Move to hidden directory for processing.", "mv", "{real_path}" + ";" + "/processing/new files/{name}"));
    example_combo.addItem(new menuItem("Run your own app giving it the file.", "/Applications/MyApp.app/Contents/MacOS/MyApp", "{real_path}"));
    example_combo.addItem(new menuItem("Open the file. (dangerous!)", "open", "{real_path}"));
  }

  
  public void save()
  {
    prefs.put("command", command_field.getText());
    // The separator is saved exactly as typed, even when empty; only load supplies the semicolon
    // default.
    prefs.put("separator", separator_field.getText());
    prefs.put("argument", argument_field.getText());
    prefs.put("workingDirectory", workingDirectory.getText());
  }
  

  public void load(Properties p)
  {
    prefs = p;

    // Absent keys give an empty command and argument, a semicolon separator and {real_path} as the
    // working directory.
    command_field.setText(prefs.getProperty("command", ""));
    separator_field.setText(prefs.getProperty("separator", ";"));
    argument_field.setText(prefs.getProperty("argument", ""));
    workingDirectory.setText(prefs.getProperty("workingDirectory", "{real_path}"));
  }

  
  /**
   * Combo entry. The combo shows display through toString, command fills the command field and
   * argument fills the argument field.
   */
  class menuItem {
    String display = null;
    String command = null;
    String argument = null;

    public menuItem(String display, String command, String argument)
    {
      this.display = display;
      this.command = command;
      this.argument = argument;
    }

    public String getCommand()
    {
      return command;
    }

    public String getArgument()
    {
      return argument;
    }

    public String toString() {
      return display;
    }
  }

  void example_combo_actionPerformed(ActionEvent e) {
    // Assumes every combo item is a menuItem. Each selection overwrites both fields and discards
    // what was typed; for example, choosing Copy to archive folder. sets the command to cp and the
    // argument to {real_path}:/archive/{name}.
    String command = ((menuItem)example_combo.getSelectedItem()).getCommand();
    String argument = ((menuItem)example_combo.getSelectedItem()).getArgument();
    command_field.setText(command);

    argument_field.setText(argument);


  }
}
