/*
 * Implements SyncObj over SFTP with JSch: open builds one session and sftp channel from the URL's
 * user info, host and port, and keeps it in sftp, which every other method reuses until reset or
 * close disconnects it. getList parses each ls long-name line into a Properties record, then turns
 * folders and files into HashMaps with path, relativePath, url and modified. These go to
 * Sync.addSyncItem or straight into the list, and getList recurses into folders while depth stays
 * positive. Uploads create parent folders first, remembering attempted ones in createdDirs.
 */
package com.cyvatec.sync;

import com.cyvatec.Common;
import com.cyvatec.VRL;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SyncSFTP implements SyncObj
{
    /**
     * The root URL is not kept; the connection is made by the first open call.
     */
    public SyncSFTP(String rootURL)
    {

    }

    ChannelSftp sftp = null;
    boolean fullPathsSupported = false; //whether or not full paths are supported on the server
    /**
     * Parses the strings from getMtimeString; Locale.US keeps English day and month names
     * parseable under any default locale, and the shared SimpleDateFormat instance is not
     * thread-safe.
     */
    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
    /**
     * Clearing sftp is what lets the next open call build a new connection; errors from either
     * disconnect are swallowed.
     */
    public void reset()
    {
        try{ sftp.disconnect(); sftp.getSession().disconnect(); } catch(Exception e) {}
        sftp = null;
    }
    /**
     * Hands JSch the password decoded from the URL and answers every yes/no, password and
     * passphrase prompt with true, while passphrase and keyboard-interactive answers are null.
     */
    public static class MyUserInfo implements UserInfo, UIKeyboardInteractive
    {
        public String passwd = null;
        public String getPassword()
        {
            return passwd;
        }
        public void setPassword(String s)
        {
            this.passwd = s;
        }
        public boolean promptYesNo(String str)
        {
            return true;
        }
        public String getPassphrase() {
            return null;
        }
        public boolean promptPassphrase(String message)
        {
            return true;
        }
        public boolean promptPassword(String message)
        {
            return true;
        }
        public void showMessage(String s)
        {

        }
        public String[] promptKeyboardInteractive(String destination,
                String name,
                String instruction,
                String[] prompt,
                boolean[] echo)
        {
            return null;
        }
    }

    /**
     * Connects only while sftp is null, so later calls reuse the first connection even when their
     * URL names another host or user.
     */
    public void open(String url) throws Exception
    {
        if (sftp == null)
        {
            VRL u = new VRL(url);
            String userInfo = u.getUserInfo();
            if (userInfo == null) userInfo = "anonymous:a@a.com";
            // A value without a colon gets one appended so the split below still works, e.g. "bob"
            // becomes "bob:", giving user "bob" and an empty password.
            if (userInfo.indexOf(":") < 0) userInfo += ":";
            JSch jsch = new JSch();
            // Both user and password are URL-decoded; a port of -1 means the URL gave none, so 22
            // is used.
            Session session = jsch.getSession(Common.url_decode(userInfo.substring(0, userInfo.indexOf(":"))), u.getHost(), u.getPort() == -1 ? 22 : u.getPort());
            UserInfo ui = new MyUserInfo();
            ((MyUserInfo) ui).setPassword(Common.url_decode(userInfo.substring(userInfo.indexOf(":") + 1)));
            session.setUserInfo(ui);
            session.connect();
            Channel channel = session.openChannel("sftp");
            channel.connect();
            sftp = (ChannelSftp) channel;
        }
    }
    /**
     * Depth drops by one per level and the call returns at zero or below, so depth 1 lists only
     * this folder; rootPath must be a prefix of every produced path, since relativePath is the
     * rest after it.
     */
    public void getList(String url, String rootPath, ArrayList list, Sync sync, int depth, boolean foldersOnly, boolean noLogic) throws Exception
    {
        if (depth <= 0) return;

        open(url);

        VRL u = new VRL(url);

        if (noLogic == false) sync.log("2", Common.url_decode(u.getPath()));

        // When true, folders are still reported but recursion into them stops.
        boolean fullpaths = (depth == 999 && fullPathsSupported);

        Vector ftpList = new Vector();
        Vector v = null;
        try
        {
            // A URL without a trailing slash is taken as a file, so its parent folder is changed
            // to and listed.
            if (u.getPath().endsWith("/")) sftp.cd(u.getPath());
            else sftp.cd(all_but_last(u.getPath()));
            if (u.getPath().endsWith("/")) v = sftp.ls(u.getPath());
            else v = sftp.ls(all_but_last(u.getPath()));
        } catch (Exception e)
        {
            //happens when the requested folder doesn't exist at all
            if (e.toString().indexOf("2: No such file:") >= 0)
            {
                v = new Vector();
            } else throw e;
        }

        for (int x=0; x < v.size(); x++)
        {
            String data = null;
            String modifiedTime = null;
            Object obj = v.elementAt(x);
            if (obj instanceof ChannelSftp.LsEntry)
            {
                data = ((ChannelSftp.LsEntry) obj).getLongname();
                modifiedTime = ((ChannelSftp.LsEntry) obj).getAttrs().getMtimeString();
            }
            if (data != null)
            {
                try
                {
                    Properties dir_item = new Properties();
                    if (u.getPath().endsWith("/")) dir_item.put("root_dir", u.getPath());
                    else dir_item.put("root_dir", all_but_last(u.getPath()));
                    dir_item.put("url", url);
                    dir_item.put("local", "false");
                    dir_item.put("protocol", "sftp");
                    // Skips the "total" summary line some servers put first.
                    if (!data.toUpperCase().startsWith("TOTAL "))
                    {
                        // directories and links are listed as folders
                        if (data.toUpperCase().startsWith("D") || data.toUpperCase().startsWith("L")) dir_item.put("type", "DIR");
                        else dir_item.put("type", "FILE");

                        // Splits on spaces into eight fixed columns, then rejoins the rest with
                        // single spaces as the name, e.g. "-rw-r--r-- 1 u g 42 Jan 5 10:00 my
                        // file.txt" gives size 42 and name "my file.txt".
                        StringTokenizer get_em = new StringTokenizer(data, " ");
                        dir_item.put("permissions", get_em.nextToken().trim());
                        dir_item.put("num_items", get_em.nextToken().trim());
                        dir_item.put("owner", get_em.nextToken().trim());
                        dir_item.put("group", get_em.nextToken().trim());
                        dir_item.put("size", get_em.nextToken().trim());
                        dir_item.put("month", get_em.nextToken().trim());
                        dir_item.put("day", get_em.nextToken().trim());
                        dir_item.put("time_or_year", get_em.nextToken().trim());
                        String name_data = "";
                        while (get_em.hasMoreTokens()) name_data += get_em.nextToken() + " ";
                        name_data = name_data.substring(0, name_data.length() - 1);
                        dir_item.put("name", name_data);
                        // For a link the name is the text before " ->" and permissions are forced
                        // to drwxrwxrwx, matching its listing as DIR.
                        if (data.toUpperCase().startsWith("L"))
                        {
                            // name_data = link_name -> link
                            dir_item.put("name", name_data.substring(0, name_data.indexOf(" ->")));
                            dir_item.put("permissions", "drwxrwxrwx");
                        }

                        dir_item.put("local", "false");
                        // The time comes from the entry's attributes, not the listing columns, and
                        // is stored as epoch milliseconds.
                        dir_item.put("modified", "" + sdf.parse(modifiedTime).getTime());

                        ftpList.addElement(dir_item);
                    }
                }
                catch (Exception eee)
                {
                    // An entry that fails to parse is dropped silently; only an interruption is
                    // passed on.
                    if ((eee + "").indexOf("Interrupted") >= 0) throw eee;
                } //end try
            }
        } //end for - vector
        url = u.getPath();

        for (int x=0; x < ftpList.size(); x++)
        {
            Properties item = (Properties) ftpList.elementAt(x);
            // The "." and ".." entries are skipped so recursion never revisits a folder.
            if (item.getProperty("name").equals(".") == false && item.getProperty("name").equals("..") == false)
            {
                if (item.getProperty("type").equals("DIR"))
                {
                    HashMap p = new HashMap();
                    p.put("name", item.getProperty("name"));
                    p.put("type", "DIR");
                    // Folder paths and URLs end in a slash so the recursive call lists them as
                    // folders.
                    p.put("path", item.getProperty("root_dir") + item.getProperty("name") + "/");
                    p.put("relativePath", SyncSFTP.getProperty(p, "path").substring(rootPath.length()));
                    p.put("url", item.getProperty("url") + item.getProperty("name") + "/");
                    p.put("modified", item.getProperty("modified"));
                    if (noLogic) list.add(p);
                    // With noLogic every folder is added and walked; otherwise only when
                    // addSyncItem accepts it and fullpaths is false.
                    if (noLogic == true || (sync.addSyncItem(p, list) && fullpaths == false))
                    {
                        getList(SyncSFTP.getProperty(p, "url"), rootPath, list, sync, depth - 1, foldersOnly, noLogic);
                    }
                }
                else
                {
                    if (foldersOnly) continue;
                    HashMap p = new HashMap();
                    p.put("name", item.getProperty("name"));
                    p.put("type", "FILE");
                    p.put("size", item.getProperty("size"));
                    p.put("path", item.getProperty("root_dir") + item.getProperty("name"));
                    p.put("relativePath", SyncSFTP.getProperty(p, "path").substring(rootPath.length()));
                    p.put("url", item.getProperty("url") + item.getProperty("name"));
                    p.put("modified", item.getProperty("modified"));
                    if (noLogic) list.add(p);
                    else sync.addSyncItem(p, list);
                }
            }
        }
    }
    /**
     * Only whole-file reads: any positive startPos yields null instead of a stream.
     */
    public InputStream getInputStream(String url, long startPos) throws Exception
    {
        if (startPos > 0) return null;
        open(url);

        VRL u = new VRL(url);
        return new BufferedInputStream(sftp.get(u.getPath()));
    }

    /**
     * Keyed by path prefix; a prefix is recorded even when its mkdir failed, so each is tried once
     * per object.
     */
    Properties createdDirs = new Properties(); //records the directories that were accessed so we don't try to mkdir on them

    public OutputStream getOutputStream(String url, long size, long modified, boolean append) throws Exception
    {
        open(url);

        VRL u = new VRL(url);

        // create any directories along the way
        String dir = all_but_last(u.getPath());
        // Walks each slash of the parent path: for "/a/b/" pos goes 1, 2, 4, trying "/", "/a" and
        // "/a/b".
        for (int pos = 1; pos >= 1; pos = dir.indexOf("/", pos + 1))
        {
            if (!createdDirs.containsKey(dir.substring(0, pos)))
            {
                try
                {
                    sftp.mkdir(dir.substring(0, pos));
                }
                catch (Exception e) {} //ignore errors
                createdDirs.put(dir.substring(0, pos), "created");
            } //end if - contianer key exists
        } //end for - position loop

        int mode = ChannelSftp.OVERWRITE;
        if (append) mode = ChannelSftp.APPEND;

        String path = u.getPath();
        // A trailing slash is dropped so put gets a file path.
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return new BufferedOutputStream(sftp.put(path, mode));
    }
    /**
     * Does nothing; no link is created.
     */
    public void ln(String dstUrl, HashMap p) throws Exception
    {
    }
    public void mkdir(String url, long modified) throws Exception
    {
        // create the current and all parent directories, ignoring errors
        open(url);
        VRL u = new VRL(url);
        String dir = u.getPath();
        // A URL without a trailing slash loses its last segment, so "/a/b" creates only "/" and
        // "/a".
        if (!dir.endsWith("/")) dir = all_but_last(dir);
        for (int pos = 1; pos >= 1; pos = dir.indexOf("/", pos + 1))
        {
            try
            {
                sftp.mkdir(dir.substring(0, pos));
            } catch (Exception e) {}
        } //end for - position loop
    }
    public boolean setLastModified(String url, long modified) throws Exception
    {
        open(url);
        VRL u = new VRL(url);

        // SFTP times are whole seconds, so milliseconds are divided and cut to int.
        sftp.setMtime(u.getPath(), (int) (modified / 1000));
        return true;
    }
    public long getLastModified(String url) throws Exception
    {
        open(url);
        VRL u = new VRL(url);

        // Multiplying by 1000L turns the seconds back into milliseconds as a long.
        return sftp.stat(u.getPath()).getMTime() * 1000L;
    }
    public long getLength(String url) throws Exception
    {
        open(url);
        VRL u = new VRL(url);

        return sftp.stat(u.getPath()).getSize();
    }

    public boolean delete(String url) throws Exception
    {
        open(url);
        VRL u = new VRL(url);

        // folder or file?
        if (url.endsWith("/")) sftp.rmdir(u.getPath());
        else sftp.rm(u.getPath());
        return true;
    }

    public boolean rename(String url1, String url2) throws Exception
    {
        // Both paths are renamed on the connection opened for url1.
        open(url1);
        VRL u1 = new VRL(url1);
        VRL u2 = new VRL(url2);

        sftp.rename(u1.getPath(), u2.getPath());
        return true;
    }

    public void closeTransfer(InputStream in) throws Exception
    {
        in.close();
    }
    public void closeTransfer(OutputStream out, String url) throws Exception
    {
        out.close();
    }

    /**
     * No checksums are offered over SFTP.
     */
    public String getLastMd5() throws Exception
    {
        return "";
    }
    public String getMd5(String url, boolean chunked) throws Exception
    {
        return null;
    }
    /**
     * Unlike reset, sftp is left set, so open will not reconnect afterwards.
     */
    public void close()
    {
        try
        {
            if (sftp != null)
            {
                sftp.disconnect();
                sftp.getSession().disconnect();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Returns the text up to and including the last slash before the final character, ignoring a
     * trailing slash: "/a/b" and "/a/b/" both give "/a/".
     */
    public static String all_but_last(String item)
    {

        item = item.replace('\\', '/');
        String master = item;
        item = item.substring(0, item.lastIndexOf("/", item.length() - 2) + 1);
        if (item.equals("")) item = master.substring(0, master.lastIndexOf("\\", master.length() - 2) + 1);
        return item;
    }

    /**
     * Returns the last segment, keeping a trailing slash: "/a/b" gives "b", "/a/b/" gives "b/".
     */
    public static String last(String item)
    {

        item = item.replace('\\', '/');
        item = item.substring(item.lastIndexOf("/", item.length() - 2) + 1);
        return item;
    }
    /**
     * A missing or null value gives defaultVal; any other value goes through toString.
     */
    public static String getProperty(HashMap p, String key, String defaultVal)
    {
        String val = null;
        if (p.get(key) == null) val = defaultVal;
        else val = p.get(key).toString();
        return val;
    }
    public static String getProperty(HashMap p, String key)
    {
        return getProperty(p, key, null);
    }
}
