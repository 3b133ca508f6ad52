/*
 * Deletes each input item whose URL matches sourceFilter, retrying failed deletes after a
 * one-second pause. Matched items are never passed on, whether or not the delete worked, and
 * unmatched items go to newItems unchanged.
 */
package tasks;

import com.cyvatec.sync.SyncObj;

import branevik.handlers.Common;

import java.util.Properties;
import java.util.Vector;

public class DeleteTask extends Task {

	public DeleteTask(Properties prefs, Vector items, Properties info, Vector threads){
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

					boolean success=false;

					int retry=0;
					try{
						// A missing or non-numeric retry setting leaves retry at 0, which allows
						// exactly one attempt.
						retry=Integer.parseInt(prefs.getProperty("retry"));
					}catch(Exception e){};

					try{
					// The post-decrement gives retry+1 attempts: with retry=2 the checks see 2, 1
					// and 0. The pause happens only while another attempt remains.
					while(retry-->=0 && !success){
						msg("deleting " + url);
						success = syncObj.delete(url);
						if( !success && retry>=0 ){
							msg("delete failed, trying again..." + url);
							Thread.sleep(1000);
						}
					}
					}finally{
						syncObj.close();
					}
					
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
