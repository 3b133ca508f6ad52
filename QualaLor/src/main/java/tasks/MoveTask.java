/*
 * Moves each input item matching sourceFilter by running CopyTask.doCopy in move mode. Unmatched
 * items pass through unchanged.
 */
package tasks;

import branevik.handlers.Common;

import java.util.Properties;
import java.util.Vector;

public class MoveTask extends Task {

	public MoveTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	public void run(){
		try{
			for(int x=0; x<items.size(); x++){
				Properties item = (Properties)items.elementAt(x);
				lastItem=item;
				String url = item.getProperty("url");
				if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0)){
					// reuse the copy logic in move mode
					CopyTask ct = new CopyTask(prefs, items, info, threads);
					// place resulting items in our list
					ct.newItems = newItems;
					// In move mode the modified date is kept, and changed=0 skips the wait for the
					// file to stop changing.
					boolean success = ct.doCopy(url, item, true, true, 0, 0);

					log(success, success +"", item);
				}
				else{
					newItems.addElement(item);
				}
			}
		}catch(Exception e){
			msg(e);
			log(false, e +"", null);
		}
	}

}
