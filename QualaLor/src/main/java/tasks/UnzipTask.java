/*
 * Extracts .zip items whose url passes the sourceFilter check, either in-process with
 * ZipInputStream (internal_zip) or by running ditto in the archive's folder (external_zip). run
 * takes items in order. After a successful extraction with delete_zip set, it deletes the archive;
 * otherwise it passes the item on in newItems, and it logs each outcome. unzip writes beside the
 * archive or into a subfolder named after it, skips entries that resolve outside that folder and
 * restores entry times, folders last.
 */
package tasks;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask extends Task
{
    public UnzipTask(Properties prefs, Vector items, Properties info, Vector threads)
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
        int x = 0;
        try
        {
        	for (x=0;x<items.size();x++)
        	{
         		Properties item = (Properties)items.elementAt(x);
         		lastItem = item;
        		 String url = item.getProperty("url");
        		 // Items that fail the filter or don't end in .zip are never added to newItems, so
        		 // later tasks don't see them.
        		 if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0))
        		 {

            		 if(item.getProperty("url", "").endsWith(".zip"))
            		 {
            			 msg("Unzipping " + item.getProperty("url"));
            			 VRL u = new VRL(item.getProperty("url", ""));
            			 String path = u.getPath();
            			 // unzip it.
            			 boolean ok = false;
            			 // internal_zip takes precedence; with neither flag set, ok stays false,
            			 // nothing is extracted and the item is passed on.
            			 if(prefs.getProperty("internal_zip", "").equals("true"))
            			 {
            				 ok = unzip(path); // JAVA method
            			 }
            		     else if(prefs.getProperty("external_zip", "").equals("true"))
            			 {
		            		 // Extract with ditto into the zip's folder
		            		 Process proc = Runtime.getRuntime().exec(new String[]{"ditto", "-xk", path, "./"}, null, new File(path).getParentFile());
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
		            		 // Both pipes are drained on their own threads so the process can't
		            		 // block on a full buffer; stdout is logged and discarded, only stderr
		            		 // is kept.
		            		 new Thread(new Discarder(proc.getInputStream(), new StringBuffer())).start();
		            		 Thread errorThread = new Thread(new Discarder(proc.getErrorStream(), errors));
		            		 errorThread.start();
		            		 proc.waitFor();
		            		 // Joining the stderr reader first makes sure every error line is in
		            		 // errors; success here means stderr stayed empty.
		            		 errorThread.join();
		            		 if(errors.length()==0)
		            		 {
		            			 ok = true;
		            		 }
            			 }
            			 
            			 
            			 // Notify Next Tasks:
            			 if(ok && prefs.getProperty("delete_zip", "").equals("true"))
            			 {
            				 msg("Deleting:" + path);
            				 new File(path).delete();
            			 }
            			 else
            				 newItems.addElement(item);
	            		 
            			 log(ok, "" + ok, item);
            		 }
        		 }
        	}
        }
        catch(Exception e)
        {
            // An exception ends the loop, so items after the failing one are not processed, and
            // the failure is logged without an item.
            msg(e);
            log(false, e.toString(), null);
        }
    }

    public boolean unzip(String path) throws Exception
	{
		String outputDir = Common.all_but_last(path);
		String filename = Common.last(path);
		// Example: for data.zip the text before the last dot is data, so entries land in a data/
		// subfolder beside the archive.
		if(prefs.getProperty("unzip_in_folder").equals("true"))
			outputDir += filename.substring(0, filename.lastIndexOf(".")) + "/";
		
		ZipInputStream zin = new ZipInputStream(new FileInputStream(path));
		try
		{
			ZipEntry entry = null;
			Vector folders = new Vector();
			while ( (entry = zin.getNextEntry()) != null)
			{
				String entry_name = entry.getName();
				entry_name = entry_name.replace('\\', '/');
				entry_name = entry_name.replace('\\', '/');
				// Backslashes become slashes, and .. sequences and a leading slash are removed so
				// the name is relative; isInsideFolder then checks the canonical result.
				entry_name = Common.replace_str(entry_name, "..", "");
				if(entry_name.startsWith("/"))
					entry_name = entry_name.substring(1);
				if(!isInsideFolder(outputDir, outputDir + entry_name))
				{
					msg("Skipping zip entry outside of " + outputDir + ":" + entry.getName());
					continue;
				}
				if(entry.isDirectory())
				{
					new File(outputDir + entry_name).mkdirs();
					// Folders are kept as time:path; the time is only digits, so the first colon
					// always splits it even when the path holds colons.
					folders.addElement("" + entry.getTime() + ":" + outputDir + entry_name);
				}
				else
				{
					new File(Common.all_but_last(outputDir + entry_name)).mkdirs();

					byte[] buffer = new byte[32768];
					int bytes_read = 0;
					RandomAccessFile out = new RandomAccessFile(outputDir + entry_name, "rw");
					try
					{
						out.setLength(0);
						// read returns -1 at the end of the current entry, ending the loop;
						// setLength(0) above truncates any existing file first.
						while (bytes_read >= 0)
						{
							bytes_read = zin.read(buffer);
							if (bytes_read > 0)
							{
								out.write(buffer, 0, bytes_read);
							}
						}
					}
					finally
					{
						out.close();
					}
					// Set after close so the write doesn't overwrite the timestamp.
					new File(outputDir + entry_name).setLastModified(entry.getTime());
				}
			}
			// folder times are set last, deepest first, so writing their contents doesn't change them
			for(int x=folders.size()-1; x >=0; x--)
			{
				String s = folders.elementAt(x).toString();
				new File(s.substring(s.indexOf(":")+1)).setLastModified(Long.parseLong(s.substring(0,s.indexOf(":"))));
			}
		}
		catch (Exception ex)
		{
			msg(ex);
			zin.close();
			throw ex;
		}
		zin.close();
		
		Common.updateOSXInfo(outputDir, "-R");
		return true;
	}

	private static boolean isInsideFolder(String folder, String target) throws Exception
	{
		String base = new File(folder).getCanonicalPath();
		String dest = new File(target).getCanonicalPath();
		// Example: base /out and target /out2/x fail because the separator is appended first, so
		// only /out itself or paths under /out/ pass.
		if(dest.equals(base))
			return true;
		if(!base.endsWith(File.separator))
			base += File.separator;
		return dest.startsWith(base);
	}
}
