/*
 * Edits a user's web interface customizations in a Swing panel with two lists. The left list
 * offers entries from the fixed catalog in webCustomizationValues. The right list holds the
 * enabled entries, each a menuItem whose text is "label:value" and whose value is a Properties
 * with "key" and "value". load fills the right list from the "web_customizations" setting, and
 * save writes those Properties back in list order. The add, edit and delete buttons change the
 * right list through addCustomizationItem and addOrUpdate, and after each change
 * resetWebCustomizationLists rebuilds the left list so it shows only catalog entries whose label
 * is not already enabled.
 */
package branevik.gui.user.webinterface;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;
import branevik.handlers.menuItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class Customizations extends GuiObj implements GuiInterface {
	/**
	 * Builds the components once; the enabled list stays empty until load is called. An exception
	 * from jbInit is passed to Common.debug, and the panel is still made visible.
	 */
	public Customizations(){
	    try{
	      jbInit();
	    }
	    catch(Exception ex){
	      Common.debug(1,ex);
	    }
	    this.setVisible(true);
	  }


	  private JList webCustomizationList = new JList();
	  private JButton webAddCustomization = new JButton();
	  private JList webAvailableCustomizationList = new JList();
	  private JPanel jPanel7 = new JPanel();
	  private JPanel jPanel28 = new JPanel();
	  private JButton webDeleteCustomization = new JButton();
	  private JPanel jPanel25 = new JPanel();
	  private JLabel jLabel216 = new JLabel();
	  private JScrollPane jScrollPane4 = new JScrollPane();
	  private JSplitPane jSplitPane1 = new JSplitPane();
	  private JLabel jLabel215 = new JLabel();
	  private JButton webEditCustomization = new JButton();
	  private BorderLayout borderLayout24 = new BorderLayout();
	  private JScrollPane jScrollPane3 = new JScrollPane();
	  private BorderLayout borderLayout1 = new BorderLayout();
	  /**
	   * Both lists use single selection because the handlers read only one selected value or
	   * index. The header strip (jPanel7) and the east column (jPanel25) use null layouts, so
	   * their children are placed by setBounds alone, and the panels need explicit preferred sizes
	   * to get any room in their parent layouts.
	   */
	  void jbInit() throws Exception{
	    jPanel7.setLayout(null);
	    jPanel7.setPreferredSize(new Dimension(550, 30));
	    webAvailableCustomizationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    webAddCustomization.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          webAddCustomization_actionPerformed(e);
        }
      });
	    webAddCustomization.setText("->");
	    webAddCustomization.setPreferredSize(new Dimension(60, 29));
	    webAddCustomization.setBounds(new Rectangle(275, 2, 72, 29));
	    webCustomizationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.setPreferredSize(new Dimension(630, 395));
      this.setLayout(borderLayout1);
	    webDeleteCustomization.setBounds(new Rectangle(198, 2, 72, 29));
	    webDeleteCustomization.setPreferredSize(new Dimension(60, 29));
	    webDeleteCustomization.setMnemonic('0');
	    webDeleteCustomization.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          webDeleteCustomization_actionPerformed(e);
        }
      });
	    webDeleteCustomization.setText("<-");
	    jPanel25.setLayout(null);
	    jPanel25.setPreferredSize(new Dimension(70, 1));
	    jLabel216.setHorizontalAlignment(SwingConstants.RIGHT);
	    jLabel216.setText(LOC.G("Available Customizations"));
	    jLabel216.setBounds(new Rectangle(10, 9, 180, 14));
	    jLabel215.setHorizontalAlignment(SwingConstants.CENTER);
	    jLabel215.setText(LOC.G("Enabled Customizations"));
	    jLabel215.setBounds(new Rectangle(352, 9, 180, 14));
	    webEditCustomization.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          webEditCustomization_actionPerformed(e);
        }
      });
	    webEditCustomization.setText(LOC.G("Edit"));
	    webEditCustomization.setBounds(new Rectangle(1, 8, 69, 31));
	    webEditCustomization.setMaximumSize(new Dimension(85, 29));
	    webEditCustomization.setPreferredSize(new Dimension(85, 29));
	    // Gives the available list on the left 300 pixels; the enabled list takes the rest on the
	    // right.
	    jSplitPane1.setDividerLocation(300);
	    jPanel7.add(jLabel216, null);
	    jPanel7.add(webDeleteCustomization, null);
	    jPanel7.add(webAddCustomization, null);
	    jPanel7.add(jLabel215, null);
	    jPanel25.add(webEditCustomization, null);
	    this.add(jSplitPane1, BorderLayout.CENTER);
	    this.add(jPanel28, BorderLayout.NORTH);
	    this.add(jPanel25, BorderLayout.EAST);
	    jPanel28.add(jPanel7, null);
	    jSplitPane1.add(jScrollPane4, JSplitPane.LEFT);
	    jSplitPane1.add(jScrollPane3, JSplitPane.RIGHT);
	    jScrollPane3.getViewport().add(webCustomizationList, null);
	    jScrollPane4.getViewport().add(webAvailableCustomizationList, null);
	    // Every other method casts getModel() to DefaultListModel, so both lists must keep these
	    // model types.
	    webCustomizationList.setModel(new DefaultListModel());
	    webAvailableCustomizationList.setModel(new DefaultListModel());
	  }

	  /**
	   * Does nothing when no available entry is selected. Otherwise the label and the catalog's
	   * "key:default" string are passed to addCustomizationItem.
	   */
	  void webAddCustomization_actionPerformed(ActionEvent e)
	    {
	      Object selectedValue = webAvailableCustomizationList.getSelectedValue();
	      if (selectedValue!=null)
	        {
	          String the_result = selectedValue.toString();
	          // Catalog values are plain strings of the form "key:default", so toString() returns
	          // that pair.
	          String keyAndDefault = ((menuItem)selectedValue).getVal().toString();
	          addCustomizationItem(the_result, keyAndDefault);
	        }
	    }
	  /**
	   * Chooses a prompt by the label, builds Properties {key, value}, and adds or replaces the
	   * enabled entry. The key is the text before the first colon of keyAndDefault, and the
	   * prompt's default is everything after it. For "TIME_FORMAT_TEXT:hh:mm:ss aa" the key is
	   * "TIME_FORMAT_TEXT" and the default is "hh:mm:ss aa". The same method serves add and edit,
	   * because edit passes the current "key:value" in place of the catalog default.
	   */
	  public void addCustomizationItem(String the_result, String keyAndDefault)
      {
        // Compares against the first catalog entry, so "Logo Image" must stay at index 0 for the
        // file name prompt to appear.
        if (the_result.equals(webCustomizationValues[0].toString()))
          {
            String name = (String)JOptionPane.showInputDialog(this,
                LOC.G("Enter file name of logo file located in your WebInterface/images/ directory:"),
                LOC.G("Filename"), JOptionPane.ERROR_MESSAGE, null, null,
                keyAndDefault.substring(keyAndDefault.indexOf(":") + 1));
            // A null result means the dialog was cancelled, and then neither list changes; the
            // other branches check their result the same way.
            if (name != null)
              {
                Properties p = new Properties();
                p.put("key", keyAndDefault.substring(0, keyAndDefault.indexOf(":")));
                p.put("value", name);
                // addOrUpdate replaces an enabled entry with the same key, so editing an entry or
                // adding it again never leaves two entries for one key.
                addOrUpdate((DefaultListModel)webCustomizationList.getModel(),
                    new menuItem(the_result + ":" + name, p));
                resetWebCustomizationLists();
              }
          }
        else if (the_result.indexOf("Color") >= 0)
          {
            // Taken for any label containing "Color", tested before the "Column" case. Both tests
            // read the localized label text that LOC.G returned.
            String color = (String)JOptionPane.showInputDialog(this,
                LOC.G("Enter HTML color value:"), LOC.G("Color"),
                JOptionPane.ERROR_MESSAGE, null, null,
                keyAndDefault.substring(keyAndDefault.indexOf(":") + 1));
            if (color != null)
              {
                Properties p = new Properties();
                p.put("key", keyAndDefault.substring(0, keyAndDefault.indexOf(":")));
                p.put("value", color);
                addOrUpdate((DefaultListModel)webCustomizationList.getModel(),
                    new menuItem(the_result + ":" + color, p));
                resetWebCustomizationLists();
              }
          }
        else if (the_result.endsWith("Column"))
          {
            // Only YES_OPTION (0) stores "true". Answering No or closing the dialog leaves the
            // list as it was, so an enabled column entry is not turned off here; it must be
            // deleted instead.
            boolean yes = (JOptionPane.showConfirmDialog(null,
                LOC.G("Do you want this column disabled?"),
                LOC.G("Disable Column"), JOptionPane.YES_NO_OPTION)==0);
            if (yes)
              {
                Properties p = new Properties();
                p.put("key", keyAndDefault.substring(0, keyAndDefault.indexOf(":")));
                p.put("value", "true");

                addOrUpdate((DefaultListModel)webCustomizationList.getModel(),
                    new menuItem(the_result + ":true", p));
                resetWebCustomizationLists();
              }
          }
        else
          {
            // Fallback for all other labels; the label itself, followed by a colon, is the prompt
            // text.
            String value = (String)JOptionPane.showInputDialog(this,
                the_result + ":", "Value", JOptionPane.ERROR_MESSAGE, null,
                null, keyAndDefault.substring(keyAndDefault.indexOf(":") + 1));
            if (value != null)
              {
                Properties p = new Properties();
                p.put("key", keyAndDefault.substring(0, keyAndDefault.indexOf(":")));
                p.put("value", value);
                addOrUpdate((DefaultListModel)webCustomizationList.getModel(),
                    new menuItem(the_result + ":" + value, p));
                resetWebCustomizationLists();
              }
          }
      }
	  /**
	   * Does nothing without a selection. It recovers the label and rebuilds the stored key and
	   * value, then reuses the add flow so the same prompt reopens with the current value.
	   */
	  void webEditCustomization_actionPerformed(ActionEvent e)
      {
        if (webCustomizationList.getSelectedIndex()>=0)
          {
            Object selectedValue = webCustomizationList.getSelectedValue();
            // The label is the text before the first colon of "label:value". An entry loaded
            // without a catalog match shows as ":value", so its label is empty, and neither the
            // Color test nor the Column test matches it.
            String the_result = selectedValue.toString().substring(0, selectedValue.toString().indexOf(":"));
            Properties p = (Properties)((menuItem)selectedValue).getVal();
            // Rebuilding "key:value" keeps a value that contains colons whole, because catalog
            // keys have none: "hh:mm:ss aa" comes back intact as the prompt default.
            addCustomizationItem(the_result, p.getProperty("key") + ":" +
                                 p.getProperty("value"));
          }

      }
	  /**
	   * Removes the selected enabled entry and keeps a nearby row selected so repeated deletes
	   * work.
	   */
	  void webDeleteCustomization_actionPerformed(ActionEvent e)
	    {
	      if (webCustomizationList.getSelectedIndex()>=0)
	        {

	          int i = webCustomizationList.getSelectedIndex();
	          ((DefaultListModel)webCustomizationList.getModel()).removeElementAt(i);
	          // If the last row was removed, the selection moves up one. Deleting index 2 of 3
	          // leaves size 2, so i becomes 1; emptying the list makes i equal -1, and nothing is
	          // selected.
	          if (i>= ((DefaultListModel)webCustomizationList.getModel()).size())
	            i = ((DefaultListModel)webCustomizationList.getModel()).size()-1;
	          if (i>=0)
	            webCustomizationList.setSelectedIndex(i);
	          // The removed entry's label no longer matches, so it reappears in the available
	          // list.
	          resetWebCustomizationLists();
	        }
	    }
	  // Replaces any entry with the same key (case-insensitive), otherwise appends the item
	  public void addOrUpdate(DefaultListModel model, menuItem item)
	    {
	      boolean found = false;
	      // Every element of the model must hold a Properties value with a "key", because each one
	      // is cast and read below.
	      Properties p = (Properties)item.getVal();
	      // The loop does not stop at the first match, so every element with that key is replaced
	      // by the same item.
	      for (int x = 0; x < model.size(); x++)
          {
            menuItem m = (menuItem)model.elementAt(x);

            if (((Properties)m.getVal()).getProperty("key")
                .equalsIgnoreCase(p.getProperty("key")))
              {
                // If the new item carries "newKey", that value becomes its "key" and "newKey" is
                // dropped. After a rename, later elements in the loop are compared against the
                // renamed key.
                p.put("key", p.getProperty("newKey", p.getProperty("key")));
                p.remove("newKey");
                model.setElementAt(item, x);
                found = true;
              }
        	}
	      // Applies the same rename when there was no match, so an appended item never keeps
	      // "newKey".
	      p.put("key", p.getProperty("newKey", p.getProperty("key")));
          p.remove("newKey");
	      if (!found)
	        model.addElement(item);
	    }
	  /**
	   * Fixed catalog of label to "key:default" pairs. Labels are matched against enabled entries
	   * case-insensitively by resetWebCustomizationLists and by label text in
	   * addCustomizationItem, so changing a label affects which prompt appears. Keys are matched
	   * by load when it rebuilds display text from saved settings.
	   */
	  Object[] webCustomizationValues = {
        new menuItem(LOC.G("Logo Image"), "logo:logo.gif"),
        new menuItem(LOC.G("Logo Align"), "logoAlign:middle"),
        new menuItem(LOC.G("Window Title"), "title:BraneVik WebInterface"),
        new menuItem(LOC.G("Header Text"), "header:<style></style>"),
        new menuItem(LOC.G("Header Text Color"), "headerTextColor:000000"),
        new menuItem(LOC.G("Header Text Size"), "headerTextSize:13"),
        new menuItem(LOC.G("Header Text Style"), "headerTextStyle:plain"),
        new menuItem(LOC.G("Header Text Align"), "headerTextAlign:left"),
        new menuItem(LOC.G("Header Background Color"),
                     "headerBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("Quota Text Color"), "quotaTextColor:000000"),
        new menuItem(LOC.G("Quota Text Size"), "quotaTextSize:13"),
        new menuItem(LOC.G("Quota Text Style"), "quotaTextStyle:plain"),
        new menuItem(LOC.G("Quota Text Align"), "quotaTextAlign:left"),
        new menuItem(LOC.G("Quota Background Color"),
                     "quotaBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("Comments Text Color"), "commentsTextColor:000000"),
        new menuItem(LOC.G("Comments Text Size"), "commentsTextSize:13"),
        new menuItem(LOC.G("Comments Text Style"), "commentsTextStyle:plain"),
        new menuItem(LOC.G("Comments Text Align"), "commentsTextAlign:left"),
        new menuItem(LOC.G("Comments Background Color"),
                     "commentsBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("Footer Text"), "footer:My Website"),
        new menuItem(LOC.G("Footer Text Color"), "footerTextColor:000000"),
        new menuItem(LOC.G("Footer Text Size"), "footerTextSize:13"),
        new menuItem(LOC.G("Footer Text Style"), "footerTextStyle:plain"),
        new menuItem(LOC.G("Footer Text Align"), "footerTextAlign:left"),
        new menuItem(LOC.G("Footer Background Color"),
                     "footerBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("Path Background Color"),
                     "pathBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("Path Text Color"), "pathTextColor:000000"),
        new menuItem(LOC.G("Path Text Size"), "pathTextSize:13"),
        new menuItem(LOC.G("Path Text Style"), "pathTextStyle:plain"),
        new menuItem(LOC.G("List Background Color"),
                     "listBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("List Text Color"), "listTextColor:000000"),
        new menuItem(LOC.G("List Text Size"), "listTextSize:13"),
        new menuItem(LOC.G("List Text Style"), "listTextStyle:plain"),
	    new menuItem(LOC.G("List Header Text Color"), "listHeaderTextColor:000000"),
	    new menuItem(LOC.G("List Header Text Size"), "listHeaderTextSize:13"),
	    new menuItem(LOC.G("List Header Text Style"), "listHeaderTextStyle:plain"),
	    new menuItem(LOC.G("List Default Sort Column Index (1/2/3)"), "listDefaultSortColumnIndex:1"),
	    new menuItem(LOC.G("List Default Sort Direction (up/down)"), "listDefaultSortDirection:down"),
        new menuItem(LOC.G("Popup Background Color"),
                     "popupBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("Popup Border Color"), "popupBorderColor:464646"),
        new menuItem(LOC.G("Main Background Color"),
                     "mainBackgroundColor:FFFFFF"),
        new menuItem(LOC.G("Main Background Image"),
                     "mainBackgroundImage:image.png"),
        new menuItem(LOC.G("Main Border Color"), "mainBorderColor:464646"),
        new menuItem(LOC.G("Button Font Color"), "buttonFontColor:FFFFFF"),
        new menuItem(LOC.G("Button Hover Font Color"),
                     "buttonHoverFontColor:000000"),
        new menuItem(LOC.G("Button Background Color"),
                     "buttonBackgroundColor:464646"),
        new menuItem(LOC.G("Button Hover Color"), "buttonHoverColor:464646"),
        new menuItem(LOC.G("Button Background Image"),
                     "buttonBackgroundImage:buttonupbg.jpg"),
        new menuItem(LOC.G("Button Hover Image"),
                     "buttonHoverImage:buttondownbg.jpg"), new menuItem(LOC.G("List Item Every Other Item Color"),
                     "listAlternateColor:EEEEEE"), new menuItem(LOC.G("List Item Hover Color"),
                                   "listHoverColor:AAAAAA"), new menuItem(LOC.G("Tooltip Background Color"), "tooltipBackgroundColor:gray"), new menuItem(LOC.G("ToolTip Text Color"), "tooltipTextColor:black")
        	    ,new menuItem(LOC.G("Disable Checkbox Column"),"CHECK_COL:false")
        	    , new menuItem(LOC.G("Disable Name Column"),"NAME_COL:false")
        	    ,new menuItem(LOC.G("Disable Size Column"),"SIZE_COL:false")
        	    ,new menuItem(LOC.G("Disable Modified Column"),"MODIFIED_COL:false")
        	    ,new menuItem(LOC.G("Disable Rename Column"),"RENAME_COL:false")
        	    ,new menuItem(LOC.G("Disable Delete Column"),"DELETE_COL:false")
        	    ,new menuItem(LOC.G("Name Column Text"),"NAME_COL_TEXT:Name")
        	    ,new menuItem(LOC.G("Size Column Text"),"SIZE_COL_TEXT:Size")
        	    ,new menuItem(LOC.G("Modified Column Text"),"MODIFIED_COL_TEXT:Modified")
        	    ,new menuItem(LOC.G("Item Count Text"),"ITEM_COUNT_TEXT:? items")
        	    ,new menuItem(LOC.G("Date Format Text (MM=month, mm=minute)"),"DATE_FORMAT_TEXT:MM/dd/yyyy")
        	    ,new menuItem(LOC.G("Time Format Text (MM=month, mm=minute)"),"TIME_FORMAT_TEXT:hh:mm:ss aa")
        	    ,new menuItem(LOC.G("Browser Upload Window Text"),"BROWSER_UPLOAD_TEXT:Click 'Browse...' button to choose a file to upload.")
        	    ,new menuItem(LOC.G("Upload Button Start Text"),"BROWSER_UPLOAD_START_TEXT:Start Uploading...")
        	    ,new menuItem(LOC.G("Extensions that open in new window"),"OPEN_NEW_WINDOW_EXTENSIONS:.jpg,.jpeg,.gif,.png")
        	    ,new menuItem(LOC.G("Flash - Show Keywords Box"),"flash_showKeywords:false")
        	    ,new menuItem(LOC.G("Flash - Show Resume Check Box"),"flash_showResume:false")
        	    ,new menuItem(LOC.G("Flash - Show Upload Duplicate Names Warning"),"flash_showDuplicateNames:false")
        	    ,new menuItem(LOC.G("Flash - Upload Only Window"),"flash_uploadOnly:true")
        	    ,new menuItem(LOC.G("Flash - Hide Buttons (comma separator)"),"flash_hideButtons:Download,Download Queue,Share")
        	    ,new menuItem(LOC.G("Flash - Default to Share With Flash Interface"),"flash_shareFlash:true")
        	    ,new menuItem(LOC.G("Flash - Default to Share Thumbnails"),"flash_shareThumbnail:false")
        	    ,new menuItem(LOC.G("Flash - Default Share Method"),"flash_defaultShareMethod:Copy")
        	    ,new menuItem(LOC.G("Flash - Default to Advanced Upload"),"flash_defaultAdvancedUpload:true")



        };
	  // Rebuilds the available list, leaving out entries that are already enabled
	  public void resetWebCustomizationLists()
	    {
	      ((DefaultListModel)webAvailableCustomizationList.getModel()).clear();
	      // Starts from the full catalog in declaration order, so the left list always shows
	      // catalog order.
	      for (int xx = 0; xx < webCustomizationValues.length; xx++)
	      {
	        menuItem m = (menuItem)webCustomizationValues[xx];
	        ((DefaultListModel)webAvailableCustomizationList.getModel()).addElement(m);
	      }
	      // For each enabled entry, the first available entry with an equal label (ignoring case)
	      // is removed. Matching the whole label keeps "Footer Text" from also removing "Footer
	      // Text Color".
	      for (int x = 0; x < ((DefaultListModel)webCustomizationList.getModel()).size(); x++)
          {
            menuItem m1 = (menuItem)((DefaultListModel)webCustomizationList.getModel()).elementAt(x);
            for (int xx = 0; xx < ((DefaultListModel)webAvailableCustomizationList.getModel()).size(); xx++)
	        {
	          menuItem m2 = (menuItem)((DefaultListModel)webAvailableCustomizationList.getModel()).elementAt(xx);
	          // The enabled text "Footer Text:My Website" gives the label "Footer Text", which
	          // matches the catalog entry of that name.
	          if (m1.toString().substring(0, m1.toString().indexOf(":"))
                  .equalsIgnoreCase(m2.toString()))
	            {
                  ((DefaultListModel)webAvailableCustomizationList.getModel()).removeElementAt(xx);
                  break;
	            }
	        }
        }
	    }
	  /**
	   * Replaces the enabled list with the saved "web_customizations" entries and then rebuilds
	   * the available list. A missing setting gives an empty enabled list and a full available
	   * list.
	   */
	  public void load(Vector chain)
	    {
	      // The value read by Common.loadVal passes through Common.CLONE and is cast to a Vector
	      // of Properties, so each element must be a Properties.
	      Vector<Properties> customizations = (Vector<Properties>)Common.CLONE(Common.loadVal(chain,
	          "web_customizations", this));
	      if (customizations == null)
	        customizations = new Vector<Properties>();



	      ((DefaultListModel)webCustomizationList.getModel()).clear();

	      for (int x=0;x<customizations.size();x++) {
	        Properties p = customizations.elementAt(x);
	        // Stays empty when no catalog key matches, and the entry is then shown as ":value".
	        String display = "";
	        // The search does not stop early, so the last catalog entry whose key equals the saved
	        // key (ignoring case) gives the label. A saved key of "logo" with the value
	        // "brand.png" is shown as "Logo Image:brand.png".
	        for (int xx = 0; xx < webCustomizationValues.length; xx++)
            {
              menuItem m = (menuItem)webCustomizationValues[xx];
              String keyAndDefault = m.getVal().toString();
              if (keyAndDefault.substring(0,
                  keyAndDefault.indexOf(":")).equalsIgnoreCase(p.getProperty(
                      "key")))
                display = m.toString();
            }

	        ((DefaultListModel)webCustomizationList.getModel()).addElement((menuItem) new menuItem(display+":"+p.getProperty("value"),p));
	        }
	      // Must run after the enabled list is filled so already enabled labels are removed from
	      // the available list.
	      resetWebCustomizationLists();

	    }

	  /**
	   * Writes the enabled entries' Properties into a new Vector in display order and stores it
	   * under "web_customizations". An empty list stores an empty Vector rather than removing the
	   * setting.
	   */
	  public void save(Properties user)
	    {
	      Vector customizations = new Vector();
	      for (int x = 0; x < ((DefaultListModel)webCustomizationList.getModel()).size(); x++)
          {
            menuItem m = (menuItem)((DefaultListModel)webCustomizationList.getModel()).elementAt(x);
            customizations.addElement(m.getVal());
          }
            user.put("web_customizations", customizations);
	    }


  /**
   * Returns a fixed string of space-separated words that is not built from the catalog, so new
   * catalog entries do not change it.
   */
  public String getKeywords()
    {
      return "webinterface customizations color font background border header style align";
    }
}
