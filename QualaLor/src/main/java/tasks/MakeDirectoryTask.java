/*
 * Creates a directory at the filled destPath template for each input item whose URL matches
 * sourceFilter. The destination is normalized the same way CopyTask does, but without adding a
 * file scheme to bare paths. Every item is forwarded whether or not it matched.
 */
package tasks;

import com.cyvatec.sync.SyncObj;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.util.Properties;
import java.util.Vector;

public class MakeDirectoryTask extends Task {

	public MakeDirectoryTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	public void run(){
		try{
			for(int x=0; x<items.size(); x++){
				Properties item = (Properties)items.elementAt(x);
				lastItem=item;
				String url = item.getProperty("url");
				if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0)){
					String destUrl = replace_vars_line(prefs.getProperty("destPath"), item, info);
					// dest path should be normalized
					destUrl = Common.dots(destUrl);
					// protect :// so collapsing double slashes leaves the scheme intact
					destUrl = Common.replace_str(destUrl, "\\", "/");
					destUrl = Common.replace_str(destUrl, "://", ":\\\\");
					destUrl = Common.replace_str(destUrl, "//", "/");
					destUrl = Common.replace_str(destUrl, ":\\\\", "://");
					destUrl = new VRL(destUrl).toString();

					// The SyncObj is chosen from the destination URL, and the finally block closes
					// it even if mkdir throws. Such an exception still ends the whole loop through
					// the outer catch.
					SyncObj syncObjDest = com.cyvatec.Common.getSyncObj(destUrl);
					try{
						syncObjDest.mkdir(destUrl, d.getTime());
					}finally{
						syncObjDest.close();
					}

					log(true, true + "", item);
				}
				// Each item is forwarded whether or not a directory was created for it.
				newItems.addElement(item);
			}
		}catch(Exception e){
			msg(e);
			log(false, e +"", null);
		}
	}

}
