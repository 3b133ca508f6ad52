/*
 * Copies each input item whose URL matches the sourceFilter setting to a destination built from
 * the destPath template, and passes results on through newItems. run walks the items and hands
 * each match to doCopy, which normalizes the destination, can wait for the source to stop
 * changing, and then renames or copies it. doCopy is public and also used in move mode, where a
 * rename is tried first and a copy is followed by deleting the source. Items that do not match
 * pass through unchanged, while matching items that fail are left out of newItems.
 */
package tasks;

import com.cyvatec.sync.SyncObj;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class CopyTask extends Task {

	public CopyTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	public void run(){
		try{
			for(int x=0; x<items.size(); x++){
				Properties item = (Properties)items.elementAt(x);
				lastItem=item;
				String url = item.getProperty("url");
				if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0)){
					// The settings are read for every item, so a missing preserveModifiedDate, or
					// a missing or non-numeric changed or changedTimeout, throws here and the
					// outer catch ends the whole loop.
					boolean success = doCopy(url, item, false, prefs.getProperty("preserveModifiedDate").equals("true"), Integer.parseInt(prefs.getProperty("changed")), Integer.parseInt(prefs.getProperty("changedTimeout")));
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

	/**
	 * Returns true only when the item reached the destination and, in move mode, the source was
	 * removed. On success the item is added to newItems, plus a clone pointing at destUrl when
	 * addAfterCopy is true.
	 */
	public boolean doCopy(String url, Properties item, boolean move, boolean preserveModifiedDate, int changed, int changedTimeout) throws Exception {
		SyncObj syncObj = com.cyvatec.Common.getSyncObj(url);
		
		String destUrl = replace_vars_line(prefs.getProperty("destPath"), item, info);
		// dest path should be normalized
		destUrl = Common.dots(destUrl);
		// protect :// so collapsing double slashes leaves the scheme intact
		destUrl = Common.replace_str(destUrl, "\\", "/");
		destUrl = Common.replace_str(destUrl, "://", ":\\\\");
		destUrl = Common.replace_str(destUrl, "//", "/");
		destUrl = Common.replace_str(destUrl, ":\\\\", "://");

		// if it was a file url and not absolute, make absolute (/)
		if( destUrl.startsWith("/") ){
			// A destination given as a bare absolute path gets the file scheme prefixed, so VRL
			// parses it as a local file.
			destUrl = "file:/" + destUrl;
		}

		destUrl = new VRL(destUrl).toString();

		boolean success=false;

		// wait until the source stops changing in size and modified date
		if( changed > 0 ){
			// For example, with changed=5 and changedTimeout=30, size and date are sampled every 5
			// seconds until two samples match. The timeout is only checked after a mismatch, so a
			// file still changing 30 seconds after the first sample makes this throw.
			long size = syncObj.getLength(url);
			long modified = syncObj.getLastModified(url);
			long timeout = new Date().getTime();
			while(true){
				Thread.sleep(changed * 1000);
				long size2 = syncObj.getLength(url);
				long modified2 = syncObj.getLastModified(url);
				if( size2 == size && modified2 == modified ){
					break;
				}
				else{
					size = size2;
					modified = modified2;
				}
				if( timeout + (changedTimeout*1000) <= new Date().getTime() ){
					msg("Timeout occurred waiting for file to not change:" + url);
					throw new Exception("Timeout occurred waiting for file to not change:" + url);
				}
			}
		}

		if( move ){
			msg("attempting rename move " + url + " to " + destUrl);
			// In move mode a rename is tried first. If it returns false, control falls through to
			// copy and then delete.
			success = syncObj.rename(url, destUrl);
		}

		if( !success ){
			msg("attempting copy " + url + " to " + destUrl);
			SyncObj syncObjDest = com.cyvatec.Common.getSyncObj(destUrl);
			InputStream in = syncObj.getInputStream(url, 0);
			OutputStream out = null;
			try{
				out = syncObjDest.getOutputStream(destUrl, 0, 0, false);
				Common.copyStreams(in, out, false, false);
			}catch(Exception e){
				// On a failed transfer the input, output and both SyncObj instances are closed one
				// by one, each ignoring its own error, so the original exception is the one
				// rethrown.
				try{ syncObj.closeTransfer(in); }catch(Exception e2){}
				if( out != null ){
					try{ out.close(); }catch(Exception e2){}
				}
				try{ syncObjDest.close(); }catch(Exception e2){}
				try{ syncObj.close(); }catch(Exception e2){}
				throw e;
			}

			// The streams are closed through their SyncObj instances before the modified date is
			// set on the destination.
			syncObj.closeTransfer(in);
			syncObjDest.closeTransfer(out, destUrl);
			if( preserveModifiedDate ){
				syncObjDest.setLastModified(destUrl, syncObj.getLastModified(url));
			}
			msg("copy finished:" + url);

			success=true;

			if( move ){
				msg("deleting source for copy/move:" + url);
				// After a copy-based move, the result becomes the delete result, so a copied file
				// whose source could not be deleted counts as a failure.
				success = syncObj.delete(url);
			}

			syncObjDest.close();
		}

		if( success ){
			newItems.addElement(item);

			if (prefs.getProperty("addAfterCopy", "false").equals("true")){
				// also pass the destination on as a new item
				Properties newItem = (Properties)item.clone();
				newItem.put("url", destUrl);
				newItems.addElement(newItem);
			}
		}
		// The source SyncObj is closed on every non-exception path, including a successful rename.
		syncObj.close();

		return success;
	}

}
