package branevik.gui;

import branevik.handlers.Common;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Preferences dialog. The plugin handlers edit the same per-plugin lists in both
 * server_settings_copy and server_info, so the two stay in step with the plugin tabs. The web form
 * handlers edit the "entries" of customForm.
 */
public class Preferences extends JDialog {

    public Common common_code = new Common();

    //Custom Web Form Creator Code
    JList webEntryList = new JList();


    /**
     * Holds "plugins" (one Vector per outer plugin tab, in tab order) and "CustomForms". Plugin
     * clones are added and removed here and in server_info together.
     */
    Properties server_settings_copy = null;
    Properties server_info = null;

    //Plugins
    private JTabbedPane PluginTabs = new JTabbedPane();


    /**
     * The form being edited. Its "entries" Vector holds one Properties per field, keyed by "type",
     * in the same order as webEntryList.
     */
    Properties customForm = null;


    /**
     * Removes the selected plugin clone. The inner tab index must match the position of that clone
     * in both plugin lists.
     */
    void removePluginSubItem_button_actionPerformed(ActionEvent e) {
        JTabbedPane tabs = (JTabbedPane) PluginTabs.getSelectedComponent();
        // A tab whose component name is empty is never removed. Clone panels are named after their
        // subItem when they are created.
        String name = tabs.getSelectedComponent().getName();
        if (name.equals(""))
            return;
        // showConfirmDialog returns 0 for OK, so cancelling or closing the dialog leaves
        // everything unchanged.
        boolean ok = JOptionPane.showConfirmDialog(this, LOC.G("Do you want to delete this cloned instance of this plugin?"), LOC.G("Proceed?"), JOptionPane.OK_CANCEL_OPTION) == 0;

        if (ok) {
            Vector plugins = (Vector) server_settings_copy.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            // Both list removals must run before the tab is removed. Removing the tab first would
            // shift getSelectedIndex and remove the wrong element.
            Vector pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.removeElementAt(tabs.getSelectedIndex());
            plugins = (Vector) server_info.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.removeElementAt(tabs.getSelectedIndex());
            tabs.remove(tabs.getSelectedComponent());
        }
    }

    /**
     * Creates a named clone of the selected plugin, adds its prefs to both plugin lists and adds a
     * settings tab for it.
     */
    void addPluginSubItem_button_actionPerformed(ActionEvent e) {
        String pluginName = PluginTabs.getSelectedComponent().getName();
        Object temp = JOptionPane.showInputDialog(this, LOC.G("Please enter a name for this plugin clone:"), pluginName + " clone");
        // A cancelled name prompt adds nothing.
        if (temp == null)
            return;
        String subItem = (String) temp;
        try {
            java.io.File f = new java.io.File(System.getProperty("branevik.plugins") + "plugins/");
            URL u = f.toURL();
            // This first call is the only one given the plugins folder URL. The later calls for
            // this clone pass null.
            Common.getPlugin(pluginName, u.toExternalForm(), subItem);
            Properties pluginPref = common_code.getPluginDefaultPrefs(pluginName, subItem);
            pluginPref.put("subItem", subItem);
            common_code.setPluginSettings(Common.getPlugin(pluginName, null, pluginPref.getProperty("subItem", "")), common_code.getPluginPrefs(pluginName, pluginPref));
            Properties pp = (Properties) pluginPref.clone();
            // The same pp object goes into both lists, so a change made through one list shows in
            // the other.
            pp.put("plugin", Common.getPlugin(pluginName, null, pluginPref.getProperty("subItem", "")));
            pp.put("pluginName", pluginName);
            pp.put("subItem", pluginPref.getProperty("subItem", ""));
            Vector plugins = (Vector) server_settings_copy.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            Vector pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.addElement(pp);
            plugins = (Vector) server_info.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.addElement(pp);

            JPanel panel = common_code.getPluginPrefsPanel(pp.get("plugin"));
            // The panel name is set to the subItem. The remove handler relies on this to tell
            // clones from the base plugin.
            panel.setName(pluginPref.getProperty("subItem", ""));
            ((JTabbedPane) PluginTabs.getSelectedComponent()).add(panel, pluginPref.getProperty("subItem", ""));
        } catch (Exception ee) {

            // Any failure is only logged at debug level 2. The tab is not added.
            Common.debug(2, ee);

        }
    }

    /**
     * Every keystroke applies the server item settings at once, not only on an explicit apply.
     */
    void txtHTTP_ReverseProxy_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void https_redirect_checkbox_actionPerformed(ActionEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void allow_webdav_checkbox_actionPerformed(ActionEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void webLabelBtn_actionPerformed(ActionEvent e) {
        addLabel(null);
    }

    /**
     * Adds a label entry, or edits p in place when p is already in entries. Every prompt writes
     * straight into p. Cancelling a later prompt keeps the earlier changes but skips the add and
     * the preview refresh.
     */
    public void addLabel(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "label");
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter left text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String value = (String) JOptionPane.showInputDialog(this, LOC.G("Enter right text label for this entry:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
            if (value != null) {
                p.put("value", value);
                // Labels are never required. The other entry types ask for this through
                // makeRequired.
                p.put("required", "false");
                // indexOf uses Properties equality, which compares content. An edited entry is not
                // added twice, and a new entry equal in every key to an existing one is not added
                // either.
                if (entries.indexOf(p) < 0)
                    entries.addElement(p);
                recreateWebPreview();
            }
        }
    }

    void webTextBtn_actionPerformed(ActionEvent e) {
        addText(null);
    }

    /**
     * Text field entry. It follows the same rules as addLabel. Size is stored as typed and is not
     * checked as a number.
     */
    public void addText(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "text");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);
                String size = (String) JOptionPane.showInputDialog(this, LOC.G("Enter size for this entry in characters:"), LOC.G("Size"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "15"));
                if (size != null) {
                    p.put("size", size);
                    String value = (String) JOptionPane.showInputDialog(this, LOC.G("Enter starting value for this entry:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
                    if (value != null) {
                        p.put("value", value);

                        makeRequired(p);
                        if (entries.indexOf(p) < 0)
                            entries.addElement(p);
                        recreateWebPreview();
                    }
                }
            }
        }
    }

    /**
     * Multi-line text entry. Cols and rows default to 30 and 5 and are stored unchecked.
     */
    public void addBigText(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "textarea");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);
                String cols = (String) JOptionPane.showInputDialog(this, LOC.G("Enter width for this entry in characters:"), LOC.G("Cols"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("cols", "30"));
                if (cols != null) {
                    p.put("cols", cols);
                    String rows = (String) JOptionPane.showInputDialog(this, LOC.G("Enter number of text rows for this entry:"), LOC.G("Rows"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("rows", "5"));
                    if (rows != null) {
                        p.put("rows", rows);
                        String value = (String) JOptionPane.showInputDialog(this, LOC.G("Enter starting value for this entry:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
                        if (value != null) {
                            p.put("value", value);

                            makeRequired(p);
                            if (entries.indexOf(p) < 0)
                                entries.addElement(p);
                            recreateWebPreview();
                        }
                    }
                }
            }
        }
    }

    void webBigTextBtn_actionPerformed(ActionEvent e) {
        addBigText(null);
    }

    void webComboBtn_actionPerformed(ActionEvent e) {
        addCombo(null);
    }

    /**
     * Drop-down entry. "size" is the item count. Integer.parseInt throws on anything that is not a
     * whole number.
     */
    public void addCombo(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "combo");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);
                String value = (String) JOptionPane.showInputDialog(this, LOC.G("How many items in this list:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "3"));
                if (value != null) {
                    p.put("size", value);
                    int i = Integer.parseInt(value);
                    if (!p.containsKey("options"))
                        p.put("options", new Vector());
                    Vector options = (Vector) p.get("options");
                    // Existing options are offered as defaults and overwritten in place. When the
                    // count shrinks, options past it stay in the Vector; for example, size 2 over
                    // 3 stored options keeps all three.
                    for (int x = 0; x < i; x++) {
                        value = "";
                        if (x < options.size())
                            value = options.elementAt(x).toString();
                        String item = (String) JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", (x + 1) + ""), LOC.G("Item $0", (x + 1) + ""), JOptionPane.ERROR_MESSAGE, null, null, value);
                        // Cancelling an item returns at once. Items already replaced stay
                        // replaced, and a new entry is not added.
                        if (item == null)
                            return;
                        if (x < options.size())
                            options.setElementAt(item, x);
                        else
                            options.addElement(item);
                    }
                    makeRequired(p);
                    if (entries.indexOf(p) < 0)
                        entries.addElement(p);
                    recreateWebPreview();
                }
            }
        }
    }

    void webCheckboxBtn_actionPerformed(ActionEvent e) {
        addCheckbox(null);
    }

    /**
     * Returns the name unchanged when it is not empty, so editing an entry keeps its name without
     * asking. Returns null if the user cancels.
     */
    public String getFormInputItemName(String name) {
        // The loop only ends when the user cancels or gives a non-empty name with none of the
        // characters listed below.
        while (name.equals("")) {
            name = (String) JOptionPane.showInputDialog(this, LOC.G("Enter name for this entry (no spaces, or special characters):"), LOC.G("Name"), JOptionPane.ERROR_MESSAGE, null, null, name);
            if (name == null)
                break;
            if (name.indexOf("-") >= 0)
                name = "";
            if (name.indexOf("=") >= 0)
                name = "";
            if (name.indexOf("+") >= 0)
                name = "";
            if (name.indexOf("[") >= 0)
                name = "";
            if (name.indexOf("]") >= 0)
                name = "";
            if (name.indexOf("{") >= 0)
                name = "";
            if (name.indexOf("}") >= 0)
                name = "";
            if (name.indexOf("'") >= 0)
                name = "";
            if (name.indexOf("\"") >= 0)
                name = "";
            if (name.indexOf(":") >= 0)
                name = "";
            if (name.indexOf(";") >= 0)
                name = "";
            if (name.indexOf("\\") >= 0)
                name = "";
            if (name.indexOf(".") >= 0)
                name = "";
            if (name.indexOf(",") >= 0)
                name = "";
            if (name.indexOf(")") >= 0)
                name = "";
            if (name.indexOf("(") >= 0)
                name = "";
            if (name.indexOf("*") >= 0)
                name = "";
            if (name.indexOf("&") >= 0)
                name = "";
            if (name.indexOf("^") >= 0)
                name = "";
            if (name.indexOf("%") >= 0)
                name = "";
            if (name.indexOf("$") >= 0)
                name = "";
            if (name.indexOf("#") >= 0)
                name = "";
            if (name.indexOf("@") >= 0)
                name = "";
            if (name.indexOf("!") >= 0)
                name = "";
            if (name.indexOf("`") >= 0)
                name = "";
            if (name.indexOf("~") >= 0)
                name = "";
            if (name.indexOf("<") >= 0)
                name = "";
            if (name.indexOf(">") >= 0)
                name = "";
            if (name.indexOf("?") >= 0)
                name = "";
            if (name.indexOf("|") >= 0)
                name = "";
            // The name was cleared by one of the checks above or entered empty, so the user is
            // told why and asked again.
            if (name.equals(""))
                javax.swing.JOptionPane.showMessageDialog(this, "Name cannot be empty or contain:\r\n!@#$%^&*()-+={}|[]\\:\";'<>?,./~`");
        }
        return name;
    }

    /**
     * Checkbox group entry. It uses the same count and option rules as addCombo, and the count
     * defaults to 2.
     */
    public void addCheckbox(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "checkbox");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);

                String value = (String) JOptionPane.showInputDialog(this, LOC.G("How many checkboxes:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "2"));
                if (value != null) {
                    p.put("size", value);
                    int i = Integer.parseInt(value);
                    if (!p.containsKey("options"))
                        p.put("options", new Vector());
                    Vector options = (Vector) p.get("options");
                    for (int x = 0; x < i; x++) {
                        value = "";
                        if (x < options.size())
                            value = options.elementAt(x).toString();
                        String item = (String) JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", (x + 1) + ""), LOC.G("Item $0", (x + 1) + ""), JOptionPane.ERROR_MESSAGE, null, null, value);
                        if (item == null)
                            return;
                        if (x < options.size())
                            options.setElementAt(item, x);
                        else
                            options.addElement(item);
                    }

                    makeRequired(p);
                    if (entries.indexOf(p) < 0)
                        entries.addElement(p);
                    recreateWebPreview();
                }
            }
        }
    }

    void webRadioBtn_actionPerformed(ActionEvent e) {
        addRadio(null);
    }

    /**
     * Radio group entry. It uses the same count and option rules as addCombo, and the count
     * defaults to 2.
     */
    public void addRadio(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "radio");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);

                String value = (String) JOptionPane.showInputDialog(this, LOC.G("How many radio options:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "2"));
                if (value != null) {
                    p.put("size", value);
                    int i = Integer.parseInt(value);
                    if (!p.containsKey("options"))
                        p.put("options", new Vector());
                    Vector options = (Vector) p.get("options");
                    for (int x = 0; x < i; x++) {
                        value = "";
                        if (x < options.size())
                            value = options.elementAt(x).toString();
                        String item = (String) JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", (x + 1) + ""), LOC.G("Item $0", (x + 1) + ""), JOptionPane.ERROR_MESSAGE, null, null, value);
                        if (item == null)
                            return;
                        if (x < options.size())
                            options.setElementAt(item, x);
                        else
                            options.addElement(item);
                    }

                    makeRequired(p);
                    if (entries.indexOf(p) < 0)
                        entries.addElement(p);
                    recreateWebPreview();
                }
            }
        }
    }

    void webEditEntryBtn_actionPerformed(ActionEvent e) {
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        // The list index is used directly as the entries index, so the two must stay in the same
        // order.
        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            Properties p = (Properties) entries.elementAt(i);
            // The entry is opened in the editor that matches its type. An unknown type does
            // nothing.
            if (p.getProperty("type").equals("label"))
                addLabel(p);
            if (p.getProperty("type").equals("text"))
                addText(p);
            if (p.getProperty("type").equals("textarea"))
                addBigText(p);
            if (p.getProperty("type").equals("checkbox"))
                addCheckbox(p);
            if (p.getProperty("type").equals("combo"))
                addCombo(p);
            if (p.getProperty("type").equals("radio"))
                addRadio(p);
        }
    }

    void webMoveEntryUpBtn_actionPerformed(ActionEvent e) {
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            Properties p = (Properties) entries.elementAt(i);
            entries.removeElementAt(i);
            // Moving the first entry up clamps to 0 and puts it back where it was.
            i--;
            if (i < 0)
                i = 0;
            entries.insertElementAt(p, i);

            webEntryList.setSelectedIndex(i);
            recreateWebPreview();
        }
    }

    void webMoveEntryDownBtn_actionPerformed(ActionEvent e) {
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            Properties p = (Properties) entries.elementAt(i);
            entries.removeElementAt(i);
            i++;
            // Entries has already shrunk by one here. With 3 entries and index 2 selected, the
            // size becomes 2 and i becomes 3, which clamps to 2, so the last entry stays last.
            if (i > entries.size())
                i = entries.size();
            entries.insertElementAt(p, i);

            webEntryList.setSelectedIndex(i);
            recreateWebPreview();
        }
    }

    void webDeleteEntryBtn_actionPerformed(ActionEvent e) {
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            // The selection is not changed after the delete.
            entries.removeElementAt(i);

            recreateWebPreview();
        }
    }

    void webNewFormBtn_actionPerformed(ActionEvent e) {
        Vector forms = (Vector) server_settings_copy.get("CustomForms");
        Properties customForm2 = new Properties();
        String name = (String) JOptionPane.showInputDialog(this, LOC.G("Enter a name for this form:"), LOC.G("Custom Form Name"), JOptionPane.ERROR_MESSAGE, null, null, "");
        // A blank or whitespace-only name creates no form.
        if (name != null && name.trim().length() > 0) {
            // The id is the current time in milliseconds, so two forms made in the same
            // millisecond would share an id.
            customForm2.put("id", "" + new java.util.Date().getTime());
            customForm2.put("name", name);
            forms.addElement(customForm2);
            updateCustomFormList();
        }
    }
}
