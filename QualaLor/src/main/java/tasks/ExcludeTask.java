/*
 * Removes every input item whose URL matches sourceFilter from the chain, logging each one, and
 * forwards the rest. go runs this synchronously and returns null.
 */
package tasks;

import branevik.handlers.Common;

import java.util.Properties;
import java.util.Vector;

public class ExcludeTask extends Task {

	public ExcludeTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	public Task go(){
		run();
		return null;
	}

	public void run(){
		try{
			for(int x=0; x<items.size(); x++){
				Properties item = (Properties)items.elementAt(x);
				lastItem=item;
				String url = item.getProperty("url");
				if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0)){
					msg("excluding:" + url);
					log(true, true + "", item);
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
