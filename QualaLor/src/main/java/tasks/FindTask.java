/*
 * Discovers new items by listing the location in findUrl and appending each entry whose URL
 * matches findFilter. The input items are copied into newItems first, so they are forwarded even
 * when the listing fails. Each listed entry arrives as a HashMap and is copied into a Properties
 * so it has the same shape as other items.
 */
package tasks;

import com.cyvatec.Common;
import com.cyvatec.sync.SyncObj;

import branevik.handlers.VRL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class FindTask extends Task {

	public FindTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	public void run(){
		try{
			// Adding the inputs before listing keeps them ahead of any found entries in the output
			// order.
			newItems.addAll(items);

				VRL u = new VRL(prefs.getProperty("findUrl"));
				SyncObj syncObj = Common.getSyncObj(u.toString());
				
				ArrayList list=new ArrayList();
				syncObj.getList(u.toString(), "/", list, null, 1, false, true);
				// go through list
				for(int i=0; i<list.size(); i++){
					Properties subItem=new Properties();
					// The copy takes every key from the listing entry, including its url, which is
					// then tested against findFilter.
					subItem.putAll((HashMap)list.get(i));
					
					lastItem=subItem;
					
					String url = subItem.getProperty("url");
					
					if(branevik.handlers.Common.do_search(prefs.getProperty("findFilter"), url, false, 0)){
						newItems.addElement(subItem);
						log(true, true + "", subItem);
					}
				}
				syncObj.close();
		}catch(Exception e){
			msg(e);
			log(false, e +"", null);
		}
	}

}
