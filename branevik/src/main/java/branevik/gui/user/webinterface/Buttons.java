/*
 * Builds a Swing panel for editing the ordered list of buttons that a user's web interface shows,
 * with each button stored as a Properties holding a "key" label and a "value" href. load turns the
 * "web_buttons" Vector read through Common.loadVal into list entries, adding built-in defaults and
 * fixing old-style keys on the way. The Add, Edit, Delete and Move buttons change only the list
 * model, and save writes the model's Properties back under "web_buttons" in list order. Add and
 * Edit both go through addButtonItem, which prompts for a name and target and then calls
 * addOrUpdate to replace or append the entry.
 */
package branevik.gui.user.webinterface;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;
import branevik.handlers.menuItem;
import branevik.user.UserTools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class Buttons extends GuiObj implements GuiInterface{
    private JButton webMoveDownButton = new JButton();
    /**
     * Each element is a menuItem whose value is a Properties with "key" (a label such as
     * "(type):Name") and "value" (the href), and whose display text is that key; every handler and
     * save rely on this shape.
     */
    private JList webButtonList = new JList();
    private JButton webDeleteButton = new JButton();
    private JLabel jLabel26 = new JLabel();
    private JButton webMoveUpButton = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JButton webAddButton = new JButton();
    private JButton webEditButton = new JButton();

    /**
     * A failure in jbInit is only logged, and the panel is still made visible.
     */
    public Buttons(){
        try{
            jbInit();
        }
        catch(Exception e){
            Common.debug(1,e);
        }
        setVisible(true);

    }
    /**
     * Uses absolute positioning (null layout), so every component needs explicit bounds. The list
     * model is set at the end, and every other method casts it to DefaultListModel.
     */
    void jbInit() throws Exception{
        jScrollPane2.setBounds(new Rectangle(11, 32, 248, 242));
        webMoveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                webMoveUpButton_actionPerformed(e);
            }
        });
        webMoveUpButton.setText(LOC.G("Move Up"));
        webMoveUpButton.setBounds(new Rectangle(269, 127, 134, 31));
        jLabel26.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel26.setText(LOC.G("WebInterface Buttons"));
        jLabel26.setBounds(new Rectangle(12, 11, 247, 16));
        webDeleteButton.setBounds(new Rectangle(269, 95, 134, 31));
        webDeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                webDeleteButton_actionPerformed(e);
            }
        });
        webDeleteButton.setText(LOC.G("Delete"));
        webButtonList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        webMoveDownButton.setBounds(new Rectangle(269, 158, 134, 31));
        webMoveDownButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                webMoveDownButton_actionPerformed(e);
            }
        });
        webMoveDownButton.setText(LOC.G("Move Down"));
        this.setPreferredSize(new Dimension(415, 290));
        this.setLayout(null);
        webAddButton.setBounds(new Rectangle(269, 32, 134, 31));
        webAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                webAddButton_actionPerformed(e);
            }
        });
        webAddButton.setText(LOC.G("Add"));
        webEditButton.setBounds(new Rectangle(269, 63, 134, 31));
        webEditButton.setText(LOC.G("Edit"));
        webEditButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                webEditButton_actionPerformed(e);
            }
        });
        this.add(webMoveDownButton, null);
        this.add(jScrollPane2, null);
        this.add(jLabel26, null);
        this.add(webAddButton, null);
        this.add(webEditButton, null);
        this.add(webDeleteButton, null);
        this.add(webMoveUpButton, null);
        jScrollPane2.getViewport().add(webButtonList, null);
        webButtonList.setModel(new DefaultListModel());
    }

    void webAddButton_actionPerformed(ActionEvent e) {
        Object[] webButtonValues = UserTools.getWebButtonValues();
        // The dialog offers the built-in button choices and preselects the first one, so the array
        // must not be empty. Each choice's toString gives the typed key and getVal gives the
        // default href.
        Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Choose a button:"), LOC.G("Buttons"), JOptionPane.INFORMATION_MESSAGE, null, webButtonValues, webButtonValues[0]);
        if(selectedValue!=null){
            String the_result = selectedValue.toString();
            String href = ((menuItem)selectedValue).getVal().toString();
            addButtonItem(the_result, href);
        }
    }

    /**
     * Removes the selected entry and reinserts it one slot higher, clamped at 0, so moving the top
     * entry leaves it in place; the entry stays selected and save keeps this order.
     */
    void webMoveUpButton_actionPerformed(ActionEvent e) {
        int i = webButtonList.getSelectedIndex();
        if(i >= 0){
            Object o = ((DefaultListModel)webButtonList.getModel()).elementAt(i);
            ((DefaultListModel)webButtonList.getModel()).removeElementAt(i);
            if(--i < 0)
                i = 0;
            ((DefaultListModel)webButtonList.getModel()).insertElementAt(o, i);
            webButtonList.setSelectedIndex(i);
        }
    }
    /**
     * The clamp uses the size after removal. With three entries and index 2 selected, removal
     * leaves size 2, i becomes 3 and is clamped to 2, so the last entry stays last.
     */
    void webMoveDownButton_actionPerformed(ActionEvent e) {
        int i = webButtonList.getSelectedIndex();
        if(i >= 0){
            Object o = ((DefaultListModel)webButtonList.getModel()).elementAt(i);
            ((DefaultListModel)webButtonList.getModel()).removeElementAt(i);
            i++;
            if(i > ((DefaultListModel)webButtonList.getModel()).size())
                i = ((DefaultListModel)webButtonList.getModel()).size();
            ((DefaultListModel)webButtonList.getModel()).insertElementAt(o, i);
            webButtonList.setSelectedIndex(i);
        }
    }
    /**
     * Passes the stored key with its "(type):" prefix so addOrUpdate can find and replace this
     * same entry instead of appending a new one.
     */
    void webEditButton_actionPerformed(ActionEvent e) {
        if(webButtonList.getSelectedIndex() >= 0){
            Object selectedValue = webButtonList.getSelectedValue();
            Properties p = (Properties)((menuItem)selectedValue).getVal();

            addButtonItem(p.getProperty("key"), p.getProperty("value"));
        }
    }
    /**
     * After removal the selection stays at the same index or moves to the new last entry. When the
     * list becomes empty, i ends as -1 and nothing is selected.
     */
    void webDeleteButton_actionPerformed(ActionEvent e) {
        if(webButtonList.getSelectedIndex() >= 0){
            int i = webButtonList.getSelectedIndex();
            ((DefaultListModel)webButtonList.getModel()).removeElementAt(i);
            if(i >= ((DefaultListModel)webButtonList.getModel()).size())
                i = ((DefaultListModel)webButtonList.getModel()).size() - 1;
            if(i >= 0)
                webButtonList.setSelectedIndex(i);
        }
    }
    /**
     * The name prompt is prefilled with the text after the first colon, and the answer is
     * re-prefixed with the part up to that colon. For "(login):Login", typing "Sign in" yields
     * "(login):Sign in". With no colon, indexOf gives -1, so the whole string is the default and
     * the prefix is empty. Cancelling either prompt leaves the list unchanged.
     */
    public void addButtonItem(String the_result, String href) {
        String targetPrompt = LOC.G("In general you should leave this value at its default.") + "\r\n" + LOC.G("Enter the 'href' target for this button:");
        if(the_result.startsWith("(custom)")){
            targetPrompt = LOC.G("Enter a URL, or /WebInterface/file.html, or javascript:command();");
        }
        String the_result2 = (String)JOptionPane.showInputDialog(this, LOC.G("Enter a name for this button:"), LOC.G("Button Name"), JOptionPane.ERROR_MESSAGE, null, null,the_result.substring(the_result.indexOf(":") + 1));
        if(the_result2==null)
            return;
        the_result2 = the_result.substring(0, the_result.indexOf(":") + 1) + the_result2;
        href = (String)JOptionPane.showInputDialog(this, targetPrompt, LOC.G("Target"), JOptionPane.ERROR_MESSAGE, null, null,href);
        if(href!=null){
            // "key" keeps the old label so addOrUpdate can locate the existing entry, while
            // "newKey" carries the edited label that becomes the key afterwards.
            Properties p = new Properties();
            p.put("key", the_result);
            p.put("value", href);
            p.put("newKey", the_result2);
            addOrUpdate((DefaultListModel)webButtonList.getModel(), new menuItem(the_result2, p));
        }
    }

    /**
     * Replaces the first entry whose key equals the item's "key" ignoring case, otherwise appends
     * it. In both cases the item's key is renamed to "newKey" and "newKey" is removed, so stored
     * entries never keep it.
     */
    public void addOrUpdate(DefaultListModel model, menuItem item){
        boolean found = false;
        Properties p = (Properties)item.getVal();
        for(int x = 0; x < model.size(); x++){
            menuItem m = (menuItem)model.elementAt(x);
            // Keys match case-insensitively. Only the first matching entry is replaced.
            if(((Properties)m.getVal()).getProperty("key").equalsIgnoreCase(p.getProperty("key"))){
                p.put("key", p.getProperty("newKey", p.getProperty("key")));
                p.remove("newKey");

                model.setElementAt(item, x);
                found = true;
                break;
            }
        }
        // When a match was found the rename already happened, "newKey" is gone and this falls back
        // to the current key, so it only takes effect for items about to be appended.
        p.put("key", p.getProperty("newKey", p.getProperty("key")));
        p.remove("newKey");

        if(!found)
            model.addElement(item);
    }
    public void load(Vector chain){
        Vector buttons = (Vector)Common.CLONE(Common.loadVal(chain, "web_buttons", this));
        Object[] webButtonValues = UserTools.getWebButtonValues();
        // With no saved buttons, every built-in button except the "(custom)" templates becomes the
        // default list.
        if(buttons == null){
            buttons = new Vector();

             for(int x =0 ;x < webButtonValues.length; x++){
                menuItem m = (menuItem)webButtonValues[x];
                Properties p = new Properties();
                p.put("key", m.toString());
                p.put("value", m.getVal().toString());
                if(!m.toString().startsWith("(custom)"))
                    buttons.addElement(p);
            }
        }
        else{
            int loginCount = 0;
            int logoutCount = 0;
            for(int x = 0; x < buttons.size(); x++){
                Properties b = (Properties)buttons.elementAt(x);
                // Keys without a leading "(type)" label get the label of the
                // built-in button with the same value, or "(custom)" otherwise.
                if(!b.getProperty("key").startsWith("(")){
                    boolean foundOne = false;
                    for(int xx = 0; xx < webButtonValues.length; xx++){
                        menuItem mm = (menuItem)webButtonValues[xx];
                        if(b.getProperty("value").equals(mm.getVal().toString())){
                            b.setProperty("key", mm.toString().substring(0, mm.toString().indexOf(":") + 1) + b.getProperty("key"));
                            foundOne = true;
                            break;
                        }
                    }
                    if(!foundOne){
                        b.setProperty("key", "(custom):" + b.getProperty("key"));
                    }
                }
                if(b.getProperty("key").startsWith("(login)"))
                    loginCount++;
                if(b.getProperty("key").startsWith("(logout)"))
                    logoutCount++;
            }
            // If either a login or a logout button is missing, both built-in ones are appended,
            // and duplicates are pruned below.
            if(loginCount==0 || logoutCount==0){
                for(int x =0 ;x < webButtonValues.length; x++){
                    menuItem m = (menuItem)webButtonValues[x];
                    Properties p = new Properties();
                    p.put("key", m.toString());
                    p.put("value", m.getVal().toString());
                    if(m.toString().startsWith("(login)") || m.toString().startsWith("(logout)"))
                        buttons.addElement(p);
                }

            }
            loginCount=0;
            logoutCount=0;
            // Scanning backwards keeps the last login and last logout entry and drops earlier
            // ones, and it lets removal happen without shifting unvisited indices. If a saved
            // login existed but logout was missing, the appended built-in login survives at the
            // end and the saved one is removed.
            for(int x = buttons.size() - 1; x >= 0; x--){
                Properties b = (Properties)buttons.elementAt(x);
                if(b.getProperty("key").startsWith("(login)")){
                    loginCount++;
                    if(loginCount>1)
                        buttons.removeElementAt(x);
                }
                if(b.getProperty("key").startsWith("(logout)")){
                    logoutCount++;
                    if(logoutCount>1)
                        buttons.removeElementAt(x);
                }
            }
        }
        ((DefaultListModel)webButtonList.getModel()).removeAllElements();
        for(int x = 0; x < buttons.size(); x++){
            Properties p = (Properties)buttons.elementAt(x);
            ((DefaultListModel)webButtonList.getModel()).addElement(new menuItem(p.getProperty("key"), p));
        }
    }
    /**
     * Writes the list's Properties objects themselves, in displayed order, as a Vector under
     * "web_buttons", replacing any previous value in user.
     */
    public void save(Properties user){
        Vector buttons = new Vector();
        for(int x = 0; x < ((DefaultListModel)webButtonList.getModel()).size(); x++){
            menuItem m = (menuItem)((DefaultListModel)webButtonList.getModel()).elementAt(x);
            buttons.addElement(m.getVal());
        }
        user.put("web_buttons", buttons);
    }

    public String getKeywords() {
        return "webinterface buttons customize";
    }

}
