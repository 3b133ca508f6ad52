package branevik.gui;
import branevik.handlers.Common;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JDialog;

public class Preferences extends JDialog {
	Properties server_info = null; 
	public Common common_code = new Common();
	public void getPluginsPrefs(Properties server_settings_copy){
		Vector plugins = (Vector)server_settings_copy.get("plugins");
		if(plugins==null){
			server_settings_copy.remove("plugins");
			return;
		}
		int loc = 0;
		Vector sipluginsList = new Vector();
		Vector siPlugins = (Vector)server_info.get("plugins");
		
		// Removing at loc shifts the next entry into loc, so loc-- offsets the loc++ below and
		// that entry is still checked.
		while(loc<siPlugins.size()){
			Vector siPluginPrefs = null;
			if(siPlugins.elementAt(loc) instanceof Vector)
				siPluginPrefs = (Vector)siPlugins.elementAt(loc);
			else{
				siPluginPrefs = new Vector();
				siPluginPrefs.addElement(siPlugins.elementAt(loc));
			}
			Properties siPluginPref = (Properties)siPluginPrefs.elementAt(0);
			String name = siPluginPref.get("plugin").toString();
			// Compare only the text before the first dot, so "A.B" matches "A".
			if(name.indexOf(".")>=0)
				name = name.substring(0,name.indexOf("."));
			if(sipluginsList.indexOf(name)>=0){
				siPlugins.removeElementAt(loc);
				loc--;
			}
			sipluginsList.addElement(name);
			loc++;
		}

		loc = 0;
		Vector pluginsList = new Vector();
		while(loc<plugins.size()){
			Vector pluginPrefs = null;
			if(plugins.elementAt(loc) instanceof Vector)
				pluginPrefs = (Vector)plugins.elementAt(loc);
			else{
				pluginPrefs = new Vector();
				pluginPrefs.addElement(plugins.elementAt(loc));
			}
			String name = ((Properties)pluginPrefs.elementAt(0)).getProperty("pluginName");
			// Drop an entry whose pluginName repeats or is not a server plugin name.
			if(pluginsList.indexOf(name)>=0 || sipluginsList.indexOf(name)<0){
				plugins.removeElementAt(loc);
				loc--;
			}
			pluginsList.addElement(name);
			loc++;
		}
		for(int x=0; x<plugins.size(); x++){
			Vector pluginPrefs = null;
			if(plugins.elementAt(x) instanceof Vector)
				pluginPrefs = (Vector)plugins.elementAt(x);
			else{
				pluginPrefs = new Vector();
				pluginPrefs.addElement(plugins.elementAt(x));
			}
			for(int xx=0; xx<pluginPrefs.size(); xx++){
				Properties pluginPref = (Properties)pluginPrefs.elementAt(xx);
				Vector siPluginPrefs = null;
				// Entries are paired by position: sub-item xx of entry x takes server entry x's
				// sub-item xx.
				if(siPlugins.elementAt(x) instanceof Vector)
					siPluginPrefs = (Vector)siPlugins.elementAt(x);
				else{
					siPluginPrefs = new Vector();
					siPluginPrefs.addElement(siPlugins.elementAt(x));
				}
				Properties siPluginPref = (Properties)siPluginPrefs.elementAt(xx);
				Object o = siPluginPref.get("plugin");
				try{
					siPluginPref = common_code.getPluginSettings(o);
				}catch(Exception e){	
					// keep the server's current entry
				}
				// Only subItem comes from the saved entry, defaulting to "".
				siPluginPref.put("subItem", pluginPref.getProperty("subItem", ""));
				pluginPrefs.setElementAt(siPluginPref, xx);
			}
			// A bare Properties entry is stored back as a one-element Vector.
			plugins.setElementAt(pluginPrefs, x);
		}
		server_settings_copy.put("plugins", plugins);
	}
}
