/*
 * Renames each input item matching sourceFilter to the filled and normalized destPath, retrying
 * failed renames after a one-second pause. A successful rename forwards a clone of the item whose
 * url is the new location. The original item is dropped, and so is an item whose rename failed,
 * while unmatched items pass through unchanged.
 */
package tasks;

import com.cyvatec.sync.SyncObj;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.util.Properties;
import java.util.Vector;

public class RenameTask extends Task {

	public RenameTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	public void run(){
		try{
			for(int x=0; x<items.size(); x++){
				Properties item = (Properties)items.elementAt(x);
				lastItem=item;
				String url = item.getProperty("url");
				if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0)){
					SyncObj syncObj = com.cyvatec.Common.getSyncObj(url);

					String destUrl = replace_vars_line(prefs.getProperty("destPath"), item, info);
					// dest path should be normalized
					destUrl = Common.dots(destUrl);
					// protect :// so collapsing double slashes leaves the scheme intact
					destUrl = Common.replace_str(destUrl, "\\", "/");
					destUrl = Common.replace_str(destUrl, "://", ":\\\\");
					destUrl = Common.replace_str(destUrl, "//", "/");
					destUrl = Common.replace_str(destUrl, ":\\\\", "://");

					destUrl = new VRL(destUrl).toString();

					boolean rc=false;

					int retry=0;
					try{
						// A missing or non-numeric retry setting leaves retry at 0, which allows
						// one attempt.
						retry=Integer.parseInt(prefs.getProperty("retry"));
					}catch(Exception e){}

					try{
					// The post-decrement gives retry+1 attempts; with retry=1 there are two
					// attempts and one pause between them.
					while(retry-->=0 && !rc){
						msg("renaming " + url + " to " + destUrl);
						rc = syncObj.rename(url, destUrl);
						if( !rc && retry>=0 ){
							msg("rename failed, trying again..." + destUrl);
							Thread.sleep(1000);
						}
					}
					}finally{
						// Closing in finally releases the source SyncObj even if rename or sleep
						// throws. Such an exception then ends the loop through the outer catch.
						syncObj.close();
					}

					if( rc ){
						// Cloning keeps all the other properties of the item and only replaces url
						// with the renamed location.
						Properties newItem = (Properties)item.clone();
						newItem.put("url", destUrl);
						newItems.addElement(newItem);
					}

					log(rc, rc +"", item);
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
