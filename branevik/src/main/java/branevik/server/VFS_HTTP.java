/*
 * Presents a web server's HTML pages as a read-only directory tree. A listing fetches the page at
 * the base URL plus a path and scrapes every href and src attribute value from it. Each value is
 * resolved to an absolute URL and probed with its own connection for size and modification time.
 * get_item lists the parent of a path and picks the entry whose name matches the last segment.
 * Entries are Properties maps whose type depends on a trailing slash, with fixed owner, group and
 * permissions.
 */
package branevik.server;

import branevik.handlers.Common;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class VFS_HTTP{

    /**
     * Supplies the common_code path helpers (all_but_last, last) used to split paths and URLs.
     */
    VFS uVFS = null;
    /**
     * Listing paths are appended to this directly, so a base ending in a slash plus the path docs/
     * gives base followed by docs/.
     */
    String url = "";

    public VFS_HTTP(VFS uVFS, String url){
        this.uVFS = uVFS;
        this.url = url;
    }

    /**
     * Strips a trailing slash so last() yields the item name rather than an empty segment; returns
     * null when the parent listing has no matching entry.
     */
    public Properties get_item(String path) throws Exception{
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        Properties dir_item = null;
        Vector list = new Vector();
        getListing(list, uVFS.common_code.all_but_last(path));

        for (int x = 0; x < list.size(); x++){
            Properties p = (Properties)list.elementAt(x);
            // The name comparison ignores case, and the first match wins when a page links to the
            // same name twice.
            if (p.getProperty("name","").toUpperCase().equals(uVFS.common_code.last(path).toUpperCase())){
                dir_item = p;
                break;
            }
        }
        return dir_item;
    }

    public void getListing(Vector list, String path) throws Exception{
        // A leading slash is dropped because the base URL already ends the join.
        if (path.startsWith("/"))
            path = path.substring(1);
        URL u = new URL(this.url + path);
        HttpURLConnection conn = (HttpURLConnection)u.openConnection();
        InputStream is = null;
        try{
        conn.setDoInput(true);
        is = conn.getInputStream();

        String data = "";
        byte b[] = new byte[32768];
        int read = 0;
        // Reads until the stream reports -1, decoding each chunk with the platform default
        // charset.
        while (read >= 0){
            read = is.read(b);
            if (read > 0)
                data += new String(b, 0, read);
        }
        int loc = 0;
        // The key search runs on the upper-cased copy so HREF, href and Href all match, while the
        // value is cut from the original text to keep its case.
        String Udata = data.toUpperCase();
        Vector items = new Vector();
        // The sixteen patterns cover every mix of spaces around the equals sign and both quote
        // styles; a link written twice in the page yields two entries.
        getItems(items, "HREF=\"", "\"", data, Udata);
        getItems(items, "HREF =\"", "\"", data, Udata);
        getItems(items, "HREF= \"", "\"", data, Udata);
        getItems(items, "HREF = \"", "\"", data, Udata);
        getItems(items, "HREF='", "'", data, Udata);
        getItems(items, "HREF ='", "'", data, Udata);
        getItems(items, "HREF= '", "'", data, Udata);
        getItems(items, "HREF = '", "'", data, Udata);
        getItems(items, "SRC=\"", "\"", data, Udata);
        getItems(items, "SRC =\"", "\"", data, Udata);
        getItems(items, "SRC= \"", "\"", data, Udata);
        getItems(items, "SRC = \"", "\"", data, Udata);
        getItems(items, "SRC='", "'", data, Udata);
        getItems(items, "SRC ='", "'", data, Udata);
        getItems(items, "SRC= '", "'", data, Udata);
        getItems(items, "SRC = '", "'", data, Udata);

        data = "";
        Udata = "";

        for (int x = 0; x < items.size(); x++){
            data = items.elementAt(x).toString();
            // Only values without a scheme are resolved, and mailto links are skipped.
            if (data.indexOf("://") < 0){
                if (data.toUpperCase().indexOf("MAILTO:") >= 0)
                    continue;
                if (data.startsWith("/")){
                    data = this.url.substring(0, this.url.indexOf("/", "http://".length())) + data;
                }
                else if (u.getPath().endsWith("/"))
                    data = u + data;
                else
                    data = uVFS.common_code.all_but_last(u.toString()) + data;
            }

            try{
                Properties dir_item = new Properties();
                dir_item.put("url", data);
                dir_item.put("local", "false");
                dir_item.put("protocol", "http");
                if (data.endsWith("/")){
                    dir_item.put("type", "DIR");
                    dir_item.put("permissions", "drwxrwxrwx");
                }
                else{
                    dir_item.put("type", "FILE");
                    dir_item.put("permissions", "-rwxrwxrwx");
                }
                dir_item.put("num_items", "1");
                dir_item.put("owner", "user");
                dir_item.put("group", "group");
                // Each entry costs a separate request; getContentLength gives -1 when the server
                // sends no length.
                HttpURLConnection connItem = (HttpURLConnection)new URL(data).openConnection();
                connItem.getLastModified();
                dir_item.put("size", "" + connItem.getContentLength());
                java.util.Date modifiedDate = new java.util.Date(connItem.getLastModified());
                connItem.disconnect();
                setFileDateInfo(modifiedDate, dir_item);
                String nameData = uVFS.common_code.last(data);
                if (nameData.endsWith("/"))
                    nameData = nameData.substring(0, nameData.length() - 1);
                dir_item.put("name", nameData);
                dir_item.put("local", "false");
                dir_item.put("dir", path);
                list.addElement(dir_item);
            }catch(Exception eee){
                // A failing link is dropped so one bad entry does not lose the listing, but
                // interruptions still propagate to stop the caller.
                if ((eee + "").indexOf("Interrupted") >= 0) throw eee;
            }
        }

        }finally{
            if (is != null) is.close();
            conn.disconnect();
        }
        for (int x = 0; x < list.size(); x++){
            Properties properties = (Properties)list.elementAt(x);
        }
    }

    public InputStream getInputStream(long seekPos, Properties item) throws Exception{
        URL u = new URL(item.getProperty("url"));
        HttpURLConnection conn = (HttpURLConnection)u.openConnection();
        conn.setDoInput(true);
        return conn.getInputStream();
    }

    public OutputStream getOutputStream(long seekPos, Properties item) throws Exception{
        return null;
    }

    /**
     * Each match advances loc by one so the next indexOf finds the following occurrence; the scan
     * stops when no key remains or a value has no closing quote.
     */
    public void getItems(Vector items, String key, String endKey, String data, String Udata){
        int loc = 0;
        while (loc >= 0){
            loc = Udata.indexOf(key, loc);
            if (loc >= 0){
                int end = data.indexOf(endKey, (loc + key.length() + 1));
                if (end < 0) break;
                items.addElement(data.substring((loc + key.length()), end).trim());
                loc++;
            }
        }
    }

    /**
     * Fills ls-style date fields: time_or_year holds the 12-hour hh:mm when the date falls in the
     * current year and the four-digit year otherwise, and modified holds epoch milliseconds as a
     * string.
     */
    public void setFileDateInfo(java.util.Date itemDate, Properties dir_item){
        SimpleDateFormat mmmSDF = new SimpleDateFormat("MMM");
        SimpleDateFormat ddSDF = new SimpleDateFormat("dd");
        SimpleDateFormat yyyySDF = new SimpleDateFormat("yyyy");
        SimpleDateFormat hhmmSDF = new SimpleDateFormat("hh:mm");
        dir_item.put("month", mmmSDF.format(itemDate));
        dir_item.put("day", ddSDF.format(itemDate));
        String time_or_year = hhmmSDF.format(itemDate);
        if (!yyyySDF.format(itemDate).equals(yyyySDF.format(new java.util.Date())))
            time_or_year = yyyySDF.format(itemDate);
        dir_item.put("time_or_year", time_or_year);
        dir_item.put("modified", itemDate.getTime() + "");

    }

}
