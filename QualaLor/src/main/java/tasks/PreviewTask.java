/*
 * Passes each input item that matches sourceFilter and uses the file protocol to the server's
 * preview converter. Every input item is forwarded unchanged. go runs this synchronously and
 * returns null.
 */
package tasks;

import branevik.handlers.Common;
import branevik.handlers.VRL;
import branevik.server.ServerStatus;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

public class PreviewTask extends Task {

	public PreviewTask(Properties prefs, Vector items, Properties info, Vector threads){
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
					if( new VRL(url).getProtocol().equalsIgnoreCase("file") ){
						// The conversion uses the local path of the URL. An exception here ends
						// the whole loop through the outer catch.
						ServerStatus.thisObj.preview.doConvert(new File(new VRL(url).getPath()));
						log(true, true + "", item);
					}
				}
			}
			newItems = items;
		}catch(Exception e){
			msg(e);
			log(false, e +"", null);
		}
	}

}
