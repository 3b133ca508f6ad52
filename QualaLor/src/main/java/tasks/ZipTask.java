/*
 * Builds one zip archive at an expanded filePath from the items whose url passes sourceFilter. run
 * collects them and narrows root_dir to the folder they share. It then zips either in-process via
 * zip, which names entries relative to root_dir, or by running the zip command with -r on the
 * items' paths. On success items pass through in newItems and the zipped items are logged, while a
 * failure from either method is caught and logged as false. When nothing matches, no archive is
 * made.
 */
package tasks;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipTask extends Task
{
    public ZipTask(Properties prefs, Vector items, Properties info, Vector threads)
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
        	Vector foundFiles = new Vector();
        	String foundFilesStr = "";
        	String root_dir = null;
        	for (int x=0;x<items.size();x++)
        	{
        		 Properties item = (Properties)items.elementAt(x);
        		 lastItem = item;
        		 String url = item.getProperty("url");
        		 if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0))
        		 {
        			 String path = Common.all_but_last(new VRL(url).getPath());
        			 
        			 
        			 // shrink root_dir to the folder common to all matched items
        			 if(root_dir!=null)
        			 {
	        			 // The first match seeds root_dir with its folder. Each later folder trims
	        			 // it with Common.all_but_last until that folder starts with it, so
	        			 // root_dir ends as the start the folders share.
	        			 while(!path.startsWith(root_dir))
	        			 {
	        				 root_dir = Common.all_but_last(root_dir);
	        			 }
        			 }
        			 else
        				 root_dir = path;
        			 foundFiles.addElement(item);
        			 foundFilesStr += item.getProperty("name", "") + ",";
        		 }
        	}
        	if(foundFiles.size()>0)
        	{
        		msg("Zipping " + foundFilesStr);
        		
	        	// The output path is expanded against the first matched item only.
	        	String filePath = replace_vars_line(prefs.getProperty("filePath"), (Properties)foundFiles.elementAt(0), info);
	        	
	        	// internal_zip wins; with neither flag set no archive is written, yet the items
	        	// are still logged as done.
	        	if(prefs.getProperty("internal_zip", "").equals("true"))
	        	{
	        		zip(root_dir, foundFiles, filePath); // JAVA Method
	        	}
	        	else if(prefs.getProperty("external_zip", "").equals("true"))
	        	{
	        		// The command is zip, the archive path, -r, then one local path per item, so
	        		// offset counts those first three slots.
	        		int offset = 3;
	        		String[] itemsStr = new String[foundFiles.size()+offset];
	        		itemsStr[0] = "zip";
	        		itemsStr[1] = filePath;
	        		itemsStr[2] = "-r";
	        		for(int x=0; x<foundFiles.size(); x++)
	        		{
	        			VRL u = new VRL(((Properties)foundFiles.elementAt(x)).getProperty("url"));
	        			itemsStr[x+offset] = u.getPath();
	        		}
	        		Process proc = Runtime.getRuntime().exec(itemsStr);
	        		
	
	           		 final StringBuffer errors = new StringBuffer();
	           		 // Reads a process stream line by line, collecting and logging each line
	           		 class Discarder implements Runnable
	           		 {
	           			 InputStream in = null;
	           			 StringBuffer results;
	           			 public Discarder(InputStream in, StringBuffer results)
	           			 {
	           				 this.in = in;
	           				 this.results = results;
	           			 }
	           			 public void run()
	           			 {
	           				 BufferedReader proc_in = new BufferedReader(new InputStreamReader(in));
	           				 String data = "";
	           				 try
	           				 {
	           					 while((data = proc_in.readLine()) != null)
	           					 {
	           						 results.append(data + "\r\n");
	           						 msg(data);
	           					 }
	           					 proc_in.close();
	           				 }
	           				 catch(Exception e)
	           				 {
	           				 }
	           			 }
	           		 }
	           		 // Both streams are drained so zip can't stall on a full pipe; stderr is kept
	           		 // for the failure message.
	           		 new Thread(new Discarder(proc.getInputStream(), new StringBuffer())).start();
	           		 Thread errThread = new Thread(new Discarder(proc.getErrorStream(), errors));
	           		 errThread.start();
	           		 // A nonzero exit joins the stderr reader so the thrown message holds all
	           		 // error output.
	           		 if(proc.waitFor() != 0)
	           		 {
	           			 errThread.join();
	           			 throw new Exception("zip failed: " + errors.toString());
	           		 }
	        	}
	        	
	        	newItems = items;
        		log(true,"true", foundFiles);
        	}
        }
        catch(Exception e)
        {
            msg(e);
            log(false, e.toString(), null);
        }
    }

    /**
     * Adds only the listed items: a folder item becomes an empty folder entry without its
     * contents. Entry names are the canonical path with its first root_dir.length() characters
     * cut, so they are right only when that path begins with root_dir; e.g. root_dir /data/in/ and
     * /data/in/sub/a.txt give sub/a.txt.
     */
    public boolean zip(String root_dir, Vector zipFiles, String outputPath) throws Exception
	{
		ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(outputPath));
		try
		{
		zout.setLevel(Deflater.BEST_COMPRESSION);
		for(int xx=0; xx<zipFiles.size(); xx++)
		{
			Properties item = (Properties)zipFiles.elementAt(xx);
   		 	lastItem = item;
			VRL u = new VRL(item.getProperty("url"));
			File file = new File(u.getPath());
			if (file.isDirectory())
			{
				// A trailing slash is what marks a folder entry in a zip.
				String itemName = file.getCanonicalPath().substring(root_dir.length()) + "/";
				// Backslashes become slashes, the separator zip entry names use.
				itemName = itemName.replace('\\', '/');
				msg("Creating folder:"+itemName);
				zout.putNextEntry(new ZipEntry(itemName));
			}
			else if (file.isFile())
			{
				String itemName = file.getCanonicalPath().substring(root_dir.length());
				itemName = itemName.replace('\\', '/');
				msg("Adding zip entry:"+itemName);
				zout.putNextEntry(new ZipEntry(itemName));

				
	             RandomAccessFile in = new RandomAccessFile(file.getCanonicalPath(), "r");
	            try
	            {
	        	byte[] b = new byte[65535];
	            int bytesRead = 0;
	            while (bytesRead>=0)
	            {
	                // read returns -1 at end of file, which ends the loop.
	                bytesRead = in.read(b);
	                if(bytesRead>0)
	                zout.write(b, 0, bytesRead);
	            }
	            }
	            finally
	            {
	                in.close();
	            }
			}
			zout.closeEntry();
		}
		// finish writes the central directory that makes the archive readable.
		zout.finish();
		zout.flush();
		}
		finally
		{
			zout.close();
		}
		return true;
	}
}
