/*
 * For every item whose url passes sourceFilter, expands varName and varValue against that item and
 * info and stores the pair in the user_info Properties kept inside info, creating it on first use.
 */
package tasks;

import branevik.handlers.Common;

import java.util.Properties;
import java.util.Vector;

public class UserVariableTask extends Task
{
    public UserVariableTask(Properties prefs, Vector items, Properties info, Vector threads)
    {
        super(prefs,items,info,threads);
    }

    public void run()
    {
        try
        {
        	
        	
        	
        	// Items pass through unchanged; a later matching item overwrites a key that an earlier
        	// one set when both expand to the same name.
        	newItems = items;
        	for (int x=0;x<items.size();x++)
        	{
        		 Properties item = (Properties)items.elementAt(x);
        		 lastItem = item;
        		 String url = item.getProperty("url");
        		 if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0))
        		 {
        			 Properties user_info = (Properties)info.get("user_info");
        	            if(user_info==null)
        	                user_info = new Properties();	
        	            info.put("user_info", user_info);
            		 String key = replace_vars_line(prefs.getProperty("varName"), item, info);
            		 String val = replace_vars_line(prefs.getProperty("varValue"), item, info);
        	            msg(key+"="+val);
        	            user_info.put(key, val);
        			 log(true,"true", item);
        		 }
        	}
        }
        catch(Exception e)
        {
            msg(e);
            log(false, e.toString(), null);
        }
    }
}
