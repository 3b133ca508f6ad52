/*
 * Serves a local folder as a CUSTOM_ back-end for the VFS tests. The constructor keeps the url,
 * and listings turn each file under the url's path into a VFS_File item. get_item finds one entry
 * by listing its parent folder. Streams, SIZE, DELE and rename all act on the local file named by
 * an item's url.
 */
package branevik.server;

import branevik.handlers.VRL;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * A CUSTOM_ back-end as VFS_CUSTOM calls it by reflection: the url's path is a local folder,
 * e.g. CUSTOM_branevik.server.CustomTestFolder://any/tmp/folder/.
 */
public class CustomTestFolder {
	String url;

	public CustomTestFolder(VFS uVFS, String url, Properties vItem) {
		this.url = url;
	}

	public Properties get_item(String path) throws Exception {
		Vector list = new Vector();
		// Lists the parent folder and returns the entry whose name equals the last path part, or
		// null when there is none.
		getListing(list, branevik.handlers.Common.all_but_last(path));
		for (int x = 0; x < list.size(); x++)
			if (((Properties) list.elementAt(x)).getProperty("name").equals(branevik.handlers.Common.last(path)))
				return (Properties) list.elementAt(x);
		return null;
	}

	public void getListing(Vector list, String path) {
		File[] files = new File(new VRL(url).getPath() + path).listFiles();
		// listFiles returns null for a missing folder, which leaves the list empty.
		for (int x = 0; files != null && x < files.length; x++) {
			Properties p = VFS_File.item(files[x], url + path);
			// Items are marked as not local, with protocol custom.
			p.put("local", "false");
			p.put("protocol", "custom");
			list.addElement(p);
		}
	}

	public InputStream getInputStream(Long seekPos, Properties item) throws Exception {
		InputStream in = new FileInputStream(new VRL(item.getProperty("url")).getPath());
		// The stream starts at seekPos, so a resumed download reads from that offset.
		in.skip(seekPos.longValue());
		return in;
	}

	public OutputStream getOutputStream(Long seekPos, Properties item) throws Exception {
		// A seekPos above 0 appends to the file; 0 truncates it.
		return new FileOutputStream(new VRL(item.getProperty("url")).getPath(), seekPos.longValue() > 0);
	}

	public String doCommand(String command, Properties item) {
		File f = new File(new VRL(item.getProperty("url")).getPath());
		// Answers in FTP reply form: 213 with the size for a file, 250 after a delete, and 550
		// with the command for anything else or on failure.
		if (command.equals("SIZE") && f.isFile())
			return "213 " + f.length();
		if (command.equals("DELE") && f.delete())
			return "250 deleted";
		return "550 " + command;
	}

	public boolean rename(Properties item1, Properties item2) {
		return new File(new VRL(item1.getProperty("url")).getPath()).renameTo(new File(new VRL(item2.getProperty("url")).getPath()));
	}
}
