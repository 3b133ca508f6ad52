/*
 * Builds a Swing settings panel, with fixed pixel positions, for choosing the custom upload,
 * message and cut/copy/paste forms for a user. load fills each of the three combo boxes with a
 * blank entry followed by the names in the "CustomForms" list from ServerStatus.server_settings,
 * then selects the entry whose id matches the stored value. save walks the same list and writes
 * the chosen id back into the user Properties. Combo index x+1 maps to list position x in both
 * methods, so the list must not change between load and save.
 */
package branevik.gui.user.webinterface;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;
import branevik.server.ServerStatus;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class Forms extends GuiObj implements GuiInterface
{
	private JButton webMoveDownButton = new JButton();
	private JList webButtonList = new JList();
	private JButton webDeleteButton = new JButton();

	private JLabel jLabel26 = new JLabel();
	private JButton webMoveUpButton = new JButton();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JButton webAddButton = new JButton();
	private JButton webEditButton = new JButton();
	private JCheckBox messageFormShow_checkbox = new JCheckBox();
	private JLabel webinterfaceTemplate_label2 = new JLabel();
	private JLabel webinterfaceTemplate_label3 = new JLabel();
	private JComboBox messageForm = new JComboBox();
	private JLabel webinterfaceTemplate_label = new JLabel();
	private JTextField webInterfaceTemplate_field = new JTextField();
	private JComboBox pasteForm = new JComboBox();
	private JLabel webinterfaceTemplate_label1 = new JLabel();
	private JComboBox uploadForm = new JComboBox();
    private JLabel webinterfaceTemplate_label6 = new JLabel();

	/**
	 * Builds the widgets through jbInit and logs any exception at level 1 instead of throwing it,
	 * so the panel is still created, though its layout may be incomplete.
	 */
	public Forms()
	{
		try
		{
	      jbInit();
		}
		catch (Exception e)
		{
			Common.debug(1,(e));
	 	}
		this.setVisible(true);
	}

	/**
	 * Sets the text, tooltip and bounds of each widget and adds it to the panel; load and save
	 * later supply the contents and read the choices.
	 */
	void jbInit() throws Exception
	{

        webinterfaceTemplate_label6.setText("WebInterface Cut/Copy/Paste Form:");
        webinterfaceTemplate_label6.setBounds(new Rectangle(16, 79, 241, 16));
        uploadForm.setOpaque(false);
        uploadForm.setMinimumSize(new Dimension(90, 30));
        uploadForm.setPreferredSize(new Dimension(90, 30));
        uploadForm.setBounds(new Rectangle(245, 13, 190, 30));
        uploadForm.setToolTipText("");
        uploadForm.setActionCommand("webInterfaceTemplate");
        webinterfaceTemplate_label1.setText(LOC.G("The file must be in the WebInterface folder, or a sub-directory of it."));
        webinterfaceTemplate_label1.setBounds(new Rectangle(16, 167, 475, 16));
        pasteForm.setOpaque(false);
        pasteForm.setMinimumSize(new Dimension(90, 30));
        pasteForm.setPreferredSize(new Dimension(90, 30));
        pasteForm.setBounds(new Rectangle(245, 73, 190, 30));
        pasteForm.setToolTipText("This form is displayed after performing a copy/paste, or cut/paste action with the files in the WebInterface.");
        pasteForm.setActionCommand("webInterfaceTemplate");
        webInterfaceTemplate_field.setBounds(new Rectangle(16, 142, 476, 22));
        webInterfaceTemplate_field.setToolTipText(LOC.G("Leave blank to use the default template."));
        webinterfaceTemplate_label.setBounds(new Rectangle(16, 120, 582, 16));
        webinterfaceTemplate_label.setText("WebInterface custom template file location: (Very advanced setting, don't change this.)");
        messageForm.setActionCommand("webInterfaceTemplate");
        messageForm.setToolTipText("");
        messageForm.setBounds(new Rectangle(245, 42, 190, 30));
        messageForm.setPreferredSize(new Dimension(90, 30));
        messageForm.setMinimumSize(new Dimension(90, 30));
        messageForm.setOpaque(false);
        webinterfaceTemplate_label3.setBounds(new Rectangle(16, 48, 227, 16));
        webinterfaceTemplate_label3.setText(LOC.G("WebInterface Message Form:"));
        webinterfaceTemplate_label2.setText(LOC.G("WebInterface Upload Form:"));
        webinterfaceTemplate_label2.setBounds(new Rectangle(16, 19, 210, 16));
        messageFormShow_checkbox.setBounds(new Rectangle(439, 45, 184, 22));
        messageFormShow_checkbox.setText(LOC.G("Show after every login."));
        // With no layout manager, the setBounds calls above alone place each widget, and the
        // 608x206 preferred size tells an enclosing container how much room they need.
        this.setLayout(null);
			this.setPreferredSize(new Dimension(608, 206));
        this.add(webinterfaceTemplate_label2, null);
        this.add(webinterfaceTemplate_label3, null);
        this.add(webinterfaceTemplate_label, null);
        this.add(webInterfaceTemplate_field, null);
        this.add(webinterfaceTemplate_label1, null);
        this.add(webinterfaceTemplate_label6, null);
        this.add(messageFormShow_checkbox, null);
        this.add(pasteForm, null);
        this.add(messageForm, null);
        this.add(uploadForm, null);
	}

	/**
	 * Rebuilds all three combo boxes from scratch on each call, so calling it again does not
	 * duplicate entries.
	 */
	public void load(Vector chain)
	{
		uploadForm.removeAllItems();
		messageForm.removeAllItems();
		pasteForm.removeAllItems();

		// The blank entry at index 0 means no custom form, which pushes custom form x to index
		// x+1.
		uploadForm.addItem("");
		messageForm.addItem("");
		pasteForm.addItem("");

		Vector customForms = (Vector)ServerStatus.server_settings.get("CustomForms");
		if(customForms!=null)
		{
			for(int x=0;x<customForms.size();x++)
			{
				Properties p = (Properties)customForms.elementAt(x);
				uploadForm.addItem(p.getProperty("name"));
				messageForm.addItem(p.getProperty("name"));
				pasteForm.addItem(p.getProperty("name"));
			}
		}

		if(customForms!=null)
		{
			String val = Common.loadVal(chain,"uploadForm",this).toString();
            // Stored values look like "id:suffix", and indexOf(":")>0 requires a non-empty id
            // before the colon. Example: "7:Upload Page" is cut to "7"; if the third list entry
            // has id "7", index 3 is selected. If no id matches, the selection is left unchanged.
            if(val!=null&&val.length()>0&&val.indexOf(":")>0)
			{
                val = val.substring(0,val.indexOf(":"));
				for(int x=0;x<customForms.size();x++)
				{
					Properties p = (Properties)customForms.elementAt(x);
					if(p.getProperty("id").equals(val))
						uploadForm.setSelectedIndex(x+1);
				}
			}
			else
				uploadForm.setSelectedIndex(0);
            val = Common.loadVal(chain,"messageForm",this).toString();
            if(val!=null&&val.length()>0&&val.indexOf(":")>0)
			{
			    // The text after the colon controls the checkbox: "4:always" ticks it, and
			    // "4:once" clears it.
			    messageFormShow_checkbox.setSelected(val.substring(val.indexOf(":")+1).equals("always"));
                val = val.substring(0,val.indexOf(":"));
                for(int x=0;x<customForms.size();x++)
				{
					Properties p = (Properties)customForms.elementAt(x);
					if(p.getProperty("id").equals(val))
						messageForm.setSelectedIndex(x+1);
				}
			}
			else
			{
				messageForm.setSelectedIndex(0);
			    messageFormShow_checkbox.setSelected(false);
			}
            val = Common.loadVal(chain,"pasteForm",this).toString();
            if(val!=null&&val.length()>0&&val.indexOf(":")>0)
			{
                val = val.substring(0,val.indexOf(":"));
				for(int x=0;x<customForms.size();x++)
				{
					Properties p = (Properties)customForms.elementAt(x);
					if(p.getProperty("id").equals(val))
						pasteForm.setSelectedIndex(x+1);
				}
			}
			else
				pasteForm.setSelectedIndex(0);
		}
		else
		{
			uploadForm.setSelectedIndex(0);
			messageForm.setSelectedIndex(0);
			pasteForm.setSelectedIndex(0);
		    messageFormShow_checkbox.setSelected(false);
		}
	}

	/**
	 * Writes "uploadForm", "messageForm" and "pasteForm" into the given Properties by comparing
	 * each combo's selected index with x+1 for every list entry.
	 */
	public void save(Properties user)
	{
		Vector customForms = (Vector)ServerStatus.server_settings.get("CustomForms");
		if(customForms!=null)
		{
			for(int x=0;x<customForms.size();x++)
			{
				Properties p = (Properties)customForms.elementAt(x);
				if(uploadForm.getSelectedIndex()==x+1)
					user.put("uploadForm",p.getProperty("id")+":"+p.getProperty("name"));
			}
			// Index 0 stores an empty string, which load's length check reads back as no form.
			if(uploadForm.getSelectedIndex()==0)
				user.put("uploadForm","");
		}
		else
			user.put("uploadForm","");
		if(customForms!=null)
		{
			for(int x=0;x<customForms.size();x++)
			{
				Properties p = (Properties)customForms.elementAt(x);
				if(messageForm.getSelectedIndex()==x+1)
					user.put("messageForm",p.getProperty("id")+":"+(messageFormShow_checkbox.isSelected()?"always":"once"));
			}
			if(messageForm.getSelectedIndex()==0)
				user.put("messageForm","");
		}
		else
			user.put("messageForm","");
		if(customForms!=null)
		{
			for(int x=0;x<customForms.size();x++)
			{
				Properties p = (Properties)customForms.elementAt(x);
				if(pasteForm.getSelectedIndex()==x+1)
					user.put("pasteForm",p.getProperty("id")+":"+p.getProperty("name"));
			}
			if(pasteForm.getSelectedIndex()==0)
				user.put("pasteForm","");
		}
		else
			user.put("pasteForm","");
	}

	/**
	 * Returns a fixed, space-separated set of words describing this panel.
	 */
	public String getKeywords()
	{
		return "custom form upload message paste";
	}

}
