/*
 * Edits one file using the file: items whose url passes sourceFilter. filePath, fileContents,
 * beforeContent and afterContent are expanded against all of those items, and an empty target is
 * first seeded with fileContents. The file is then read back as UTF-8, gets beforeContent inserted
 * before the first findBefore and afterContent before the last findAfter, and is rewritten whole
 * through a SyncObj. Unless an exception occurs, items pass through to newItems; nothing is
 * written when no item matches.
 */
package tasks;

import com.cyvatec.sync.SyncObj;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

public class WriteFileTask extends Task
{

    public WriteFileTask(Properties prefs, Vector items, Properties info, Vector threads)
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
        	Vector itemsFound = new Vector();
        	for (int x=0;x<items.size();x++)
        	{
        		 Properties item = (Properties)items.elementAt(x);
        		 lastItem = item;
        		 String url = item.getProperty("url");
        		 if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0))
        		 {
        			 // Only items with the file protocol count; the others still pass on through
        			 // newItems.
        			 if(new VRL(url).getProtocol().equalsIgnoreCase("file"))
        			 {
        				 itemsFound.addElement(item);
        			 }
        		 }
        	}

        	if(itemsFound.size()>0)
        	{
        		String filePath = replace_vars(prefs.getProperty("filePath", ""), itemsFound, info);
        		String fileContents = replace_vars(prefs.getProperty("fileContents", ""), itemsFound, info);
        		String beforeContent = replace_vars(prefs.getProperty("beforeContent", ""), itemsFound, info);
        		String afterContent = replace_vars(prefs.getProperty("afterContent", ""), itemsFound, info);
        		
        		msg("filePath:"+filePath);
        		msg("fileContents:"+fileContents);

        		

                VRL u = new VRL(filePath);
                SyncObj syncObjDest = com.cyvatec.Common.getSyncObj(u.toString());
                try
                {
                msg("Writing contents to:" + u.toString());
                long len = syncObjDest.getLength(u.toString());
                // An empty target gets the expanded fileContents first, so the inserts below apply
                // to that text.
                if(len==0)
                {
                    write(syncObjDest, u.toString(), fileContents);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream in = syncObjDest.getInputStream(u.toString(), 0);
                try
                {
                    Common.copyStreams(in,baos, false, true);
                }
                finally
                {
                    syncObjDest.closeTransfer(in);
                }
                
                // The whole file is buffered in memory and decoded as UTF-8, the same encoding
                // write uses.
                fileContents = new String(baos.toByteArray(), "UTF8");
                // With findBefore empty, indexOf gives 0, so beforeContent is prepended to the
                // whole file.
                if(fileContents.indexOf(prefs.getProperty("findBefore", ""))>=0)
                {
                	fileContents = fileContents.substring(0, fileContents.indexOf(prefs.getProperty("findBefore", "")))+
                	beforeContent+
                	fileContents.substring(fileContents.indexOf(prefs.getProperty("findBefore", "")));
                }
                // afterContent goes in front of the last match: for a<END>b<END> with findAfter
                // <END>, lastIndexOf is 7, giving a<END>b + afterContent + <END>. An empty
                // findAfter matches at the end, so it is appended.
                if(fileContents.lastIndexOf(prefs.getProperty("findAfter", ""))>=0)
                {
                	fileContents = fileContents.substring(0, fileContents.lastIndexOf(prefs.getProperty("findAfter", "")))+
                	afterContent+
                	fileContents.substring(fileContents.lastIndexOf(prefs.getProperty("findAfter", "")));
                }

                write(syncObjDest, u.toString(), fileContents);
                }
                finally
                {
                    // The SyncObj is closed even when reading or writing fails.
                    syncObjDest.close();
                }
        		
        		
        		log(true,"true", itemsFound);
        	}
        	newItems = items;
        	
            
        }
        catch(Exception e)
        {
            msg(e);
            log(false, e.toString(), null);
        }
    }

    /**
     * Writes text as the whole file. A failed write only closes the stream: closeTransfer would
     * finish the transfer (an HTTP destination uploads what it holds).
     */
    static void write(SyncObj syncObjDest, String url, String text) throws Exception
    {
        OutputStream out = syncObjDest.getOutputStream(url, 0, 0, false);
        try
        {
            out.write(text.getBytes("UTF8"));
        }
        catch(Exception e)
        {
            out.close();
            throw e;
        }
        syncObjDest.closeTransfer(out, url);
    }
    
    
}
