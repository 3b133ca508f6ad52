/*
 * Sleeps delay seconds. With waitThreads set, it then polls the shared threads list every 100 ms
 * until the list is empty, removing finished tasks and merging their newItems into its own without
 * duplicates. Otherwise it passes items through.
 */
package tasks;

import java.util.Properties;
import java.util.Vector;

public class WaitTask extends Task
{
    public WaitTask(Properties prefs, Vector items, Properties info, Vector threads)
    {
        super(prefs,items,info,threads);
    }
    public Task go()
    {
        run();
        return null;
    }
    
    public void run()
    {
        try
        {
        	msg("waiting " + prefs.getProperty("delay") + " seconds.");
        	// A missing or non-numeric delay throws and ends up in the catch below.
        	Thread.sleep(Integer.parseInt(prefs.getProperty("delay")) * 1000);
        	
        	if(prefs.getProperty("waitThreads", "false").equals("true"))
        	{
        		msg("waiting for existing threads to finish.");
	        	while(threads.size() > 0)
        		{
        			// Walking backwards keeps removeElementAt from shifting entries not yet
        			// visited.
        			for(int x=threads.size()-1; x>=0; x--)
        			{
        				Task t = (Task)threads.elementAt(x);
        				if(!t.thread.isAlive())
        				{
        					threads.removeElementAt(x);
        					for(int xx=0; xx<t.newItems.size(); xx++)
        					{
        						if(newItems.indexOf(t.newItems.elementAt(xx)) < 0)
	            					newItems.addElement(t.newItems.elementAt(xx));
        					}
        				}
        			}
	        		Thread.sleep(100);
        		}
	        	
	        	log(true,"true",null);
        	}
        	else
	            newItems = items;
        }
        catch(Exception e)
        {
            msg(e);
            log(false, e.toString(), null);
        }
    }
}
