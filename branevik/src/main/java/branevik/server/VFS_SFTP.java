/*
 * Gives a VFS access to a remote directory tree over SFTP through the JSch library. A listing runs
 * ls on a ChannelSftp and parses each long-listing line into a Properties entry. It then derives a
 * modified timestamp from month, day and time-or-year, and stores deep copies in uVFS.cacheList
 * keyed by base URL plus path. Later listings within uVFS.cacheLife seconds are served from that
 * copy. Channels are shared through uVFS.connectionCache, keyed by the URL minus its path.
 * checkStreams opens one lazily, and verifyConnection probes it and rebuilds it when the probe
 * fails.
 */
package branevik.server;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class VFS_SFTP{

    VFS uVFS = null;
    String url = "";
    /**
     * Null until checkStreams runs; the same channel object may be held by other instances for the
     * same host and credentials, so creation and teardown synchronize on uVFS.
     */
    ChannelSftp sftp = null;

    public VFS_SFTP(VFS uVFS, String url){
        this.uVFS = uVFS;
        this.url = url;
    }

    /**
     * Listing entries carry the directory URL, so once the match is found the name is appended,
     * plus a slash for a DIR. For example, a directory URL followed by name x becomes that URL
     * plus x/ when x is a directory.
     */
    public Properties get_item(String path) throws Exception{
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        Properties dir_item = null;
        Vector list = new Vector();
        getListing(list, uVFS.common_code.all_but_last(path));
        for (int x = 0; x < list.size(); x++){
            Properties p = (Properties)list.elementAt(x);
            if (p.getProperty("name","").toUpperCase().equals(uVFS.common_code.last(path).toUpperCase())){
                dir_item = p;
                dir_item.put("url", dir_item.getProperty("url","") + uVFS.common_code.last(path));
                if (dir_item.getProperty("type").equals("DIR"))
                    dir_item.put("url", dir_item.getProperty("url","") + "/");
                break;
            }
        }
        return dir_item;
    }

    public void getListing(Vector list, String path) throws Exception{
        if (path.startsWith("/"))
            path = path.substring(1);
        Common.debug(2, "ls " + this.url + path);
        VRL vrl = new VRL(this.url);

        // The stamp is epoch milliseconds; with cacheLife 10 a stamp written within the last 10000
        // ms is fresh. A missing stamp defaults to 0 and is never fresh.
        if (Long.parseLong(uVFS.cacheListStamp.getProperty(this.url + path, "0")) > (new java.util.Date().getTime() - 1000L * uVFS.cacheLife)){
            // Entries are deep-cloned on the way out so callers editing their list cannot alter
            // the cached copy.
            Vector theList = (Vector)((Vector)uVFS.cacheList.get(this.url + path)).clone();
            for (int x = 0; x < theList.size(); x++){
                Properties newp = new Properties();
                Common.deepClone(newp, theList.elementAt(x));
                list.add(newp);
            }
            return;
        }

        // A path ending in a slash is treated as a directory and entered directly; otherwise its
        // parent is entered. ls(".") then lists the channel's working directory, which this cd
        // changes for every holder of the shared channel.
        verifyConnection();
        if ((vrl.getPath() + path).endsWith("/"))
            sftp.cd(vrl.getPath() + path);
        else
            sftp.cd(uVFS.common_code.all_but_last(vrl.getPath() + path));
        Vector v = sftp.ls(".");

        for (int x = 0; x < v.size(); x++){
            String data = null;
            Object obj = v.elementAt(x);
            // Only LsEntry elements contribute; their long name is the ls -l style line parsed
            // below.
            if(obj instanceof ChannelSftp.LsEntry){
                data = ((ChannelSftp.LsEntry)obj).getLongname();
            }
            if (data != null){
                Common.debug(2, data);
                try{
                    Properties dir_item = new Properties();
                    if ((vrl.getPath() + path).endsWith("/"))
                        dir_item.put("root_dir", vrl.getPath() + path);
                    else
                        dir_item.put("root_dir", uVFS.common_code.all_but_last(vrl.getPath() + path));
                    dir_item.put("url", url + path);
                    dir_item.put("local", "false");
                    dir_item.put("protocol", "ftp");

                    // The "total" summary line of an ls output is skipped.
                    if (data.toUpperCase().startsWith("TOTAL ")){
                    }
                    else{
                        // Entries starting with d or l are both typed DIR, so symbolic links are
                        // presented as directories.
                        if (data.toUpperCase().startsWith("D") || data.toUpperCase().startsWith("L"))
                            dir_item.put("type", "DIR");
                        else
                            dir_item.put("type", "FILE");
                        // Tokens follow ls -l order: permissions, link count, owner, group, size,
                        // month, day, time or year, then the name. The name's words are rejoined
                        // with single spaces, so runs of spaces inside a name collapse. A short
                        // line throws NoSuchElementException, which the catch below swallows,
                        // dropping that line.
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
                        while (get_em.hasMoreTokens())
                            name_data += get_em.nextToken() + " ";
                        name_data = name_data.substring(0, name_data.length() - 1);
                        dir_item.put("name", name_data);
                        if (data.toUpperCase().startsWith("L")){
                            // For a link the name is cut at " ->", discarding the target, and
                            // permissions are forced to a directory form.
                            dir_item.put("name", name_data.substring(0, name_data.indexOf(" ->")));
                            dir_item.put("permissions", "drwxrwxrwx");
                        }
                        dir_item.put("local", "false");
                        dir_item.put("dir", path);
                        // The . and .. entries are excluded from the listing.
                        if (!dir_item.getProperty("name").equals(".") && !dir_item.getProperty("name").equals(".."))
                            list.addElement(dir_item);
                    }
                }catch(Exception eee){
                    // Parse failures drop just that line, while interruptions propagate.
                    if ((eee + "").indexOf("Interrupted") >= 0) throw eee;
                }
            }
        }
        // A time_or_year without a colon is a year and the time defaults to 00:00; with a colon it
        // is a time in the current year. If parsing fails, modified keeps the current time.
        for (int x = 0; x < list.size(); x++){
            Properties dir_item = (Properties)list.elementAt(x);
            if (dir_item != null){
                SimpleDateFormat mmddyyyy = new SimpleDateFormat("MMM dd yyyy HH:mm");
                SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
                java.util.Date modified = new java.util.Date();
                String time_or_year = dir_item.getProperty("time_or_year","");
                String year = yyyy.format(new java.util.Date());
                String time = "00:00";
                if (time_or_year.indexOf(":") < 0){
                    year = time_or_year;
                }
                else
                    time = time_or_year;
                try{
                    modified = mmddyyyy.parse(dir_item.getProperty("month","") + " " + dir_item.getProperty("day","") + " " + year + " " + time);
                }catch(Exception e){
                }
                dir_item.put("modified", modified.getTime() + "");
            }
        }
        // Only non-empty listings are cached, so an empty directory is fetched from the server on
        // every call.
        if (list.size() > 0){
            Vector cacheVector = new Vector();
            for (int x = 0; x < list.size(); x++){
                Properties pp = (Properties) list.elementAt(x);
                Properties newpp = new Properties();
                Common.deepClone(newpp, pp);
                cacheVector.add(newpp);
            }
            uVFS.cacheList.put(this.url + path, cacheVector);
            uVFS.cacheListStamp.put(this.url + path, new java.util.Date().getTime() + "");
        }
    }

    /**
     * Opens the remote file at the URL's path, then skips to seekPos. skip may return fewer bytes
     * than asked, so it repeats with the remainder and gives up when a call skips nothing.
     */
    public InputStream getInputStream(long seekPos, Properties item) throws Exception{
        verifyConnection();
        VRL u = new VRL(item.getProperty("url"));
        Common.debug(2, "get " + item.getProperty("url"));
        InputStream inStream = sftp.get(u.getPath());
        long skipped = 0;
        long amt = seekPos - skipped;
        while (skipped < seekPos){
            long l = inStream.skip(amt);
            if (l <= 0) break;
            skipped += l;
            amt = seekPos - skipped;
        }
        return inStream;
    }

    public OutputStream getOutputStream(long seekPos, Properties item) throws Exception{
        verifyConnection();
        VRL u = new VRL(item.getProperty("url"));
        Common.debug(2, "put " + item.getProperty("url"));
        int mode = 0;
        // A positive seekPos appends to the remote file; 0 is ChannelSftp.OVERWRITE, which
        // replaces it.
        if (seekPos > 0)
            mode = ChannelSftp.APPEND;
        String path = u.getPath();
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return sftp.put(path, mode);
    }

    /**
     * Returns FTP-style reply strings: 250 or 257 on success, 213 with a value for MDTM and SIZE,
     * and 550 with the exception text on failure. An unrecognised command returns an empty string.
     */
    public String doCommand(String command, Properties item) throws Exception{
        checkStreams();
        Common.debug(2, command + " " + item.getProperty("url"));
        String s = "";
        try{
            if (command.equals("DELE")){
                String path = new VRL(item.getProperty("url")).getPath();
                if (path.endsWith("/"))
                    sftp.rmdir(path);
                else
                    sftp.rm(path);
                s = "250 OK";
            }
            else if (command.equals("RMD")){
                String path = new VRL(item.getProperty("url")).getPath();
                sftp.rmdir(path);
                s = "250 OK";
            }
            else if (command.equals("MKD")){
                String path = new VRL(item.getProperty("url")).getPath();
                sftp.mkdir(path);
                s = "257 OK";
            }
            else if (command.equals("MDTM")){
                String path = new VRL(item.getProperty("url")).getPath();
                SftpATTRS attrs = sftp.stat(path);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // SFTP reports modification time in seconds; multiplying by 1000 gives the
                // milliseconds Date expects, formatted in the local time zone.
                long time = ((long)(attrs.getMTime()))*1000;
                new java.util.Date(time);
                s = "213 " + sdf.format(new java.util.Date(time));
            }
            else if (command.equals("SIZE")){
                String path = new VRL(item.getProperty("url")).getPath();
                SftpATTRS attrs = sftp.stat(path);
                s = "213 " + attrs.getSize();
            }
        }catch(Exception e){
            s = "550 " + e.toString();
        }
        return s;
    }

    /**
     * Returns false after logging the exception instead of throwing when the server refuses the
     * rename.
     */
    public boolean rename(Properties item1, Properties item2) throws Exception{
        checkStreams();
        Common.debug(2, "rename " + item1.getProperty("url") + "   to   " + item2.getProperty("url"));
        try{
            sftp.rename(new VRL(item1.getProperty("url")).getPath(), new VRL(item2.getProperty("url")).getPath());
            return true;
        }catch(Exception e){
            Common.debug(1, e);
        }
        return false;
    }

    /**
     * Uses stat on the working directory as a liveness probe. On any failure it quits the channel,
     * disconnects its session and drops the cache entry under the same uVFS lock checkStreams
     * uses, so the following checkStreams call opens a fresh connection.
     */
    public void verifyConnection() throws Exception{
        try{
            checkStreams();
            sftp.stat(".");
        }catch(Exception e){
            Common.debug(1, e);
            VRL u = new VRL(url);
            synchronized (uVFS){
                if (sftp != null){
                    sftp.quit();
                    try{ sftp.getSession().disconnect(); }catch(Exception ee){}
                }
                sftp = null;
                uVFS.connectionCache.remove(url.substring(0, url.length() - u.getPath().length()));
            }
            checkStreams();
        }
    }

    /**
     * The cache key is the URL with its path removed, so every path under the same scheme,
     * credentials, host and port shares one channel.
     */
    public void checkStreams() throws Exception{
        synchronized (uVFS){
            if (sftp == null){
                VRL u = new VRL(url);
                if ((sftp = (ChannelSftp)uVFS.connectionCache.get(url.substring(0, url.length() - u.getPath().length()))) == null){
                    String userInfo = u.getUserInfo();
                    // With no user info in the URL a default anonymous login is used; without a
                    // colon the password is empty. Both parts are URL-decoded, and port -1 falls
                    // back to 22.
                    if (userInfo == null)
                        userInfo = "anonymous:a@a.com";
                    if (userInfo.indexOf(":") < 0)
                        userInfo += ":";
                    JSch jsch = new JSch();
                    Session session = jsch.getSession(Common.url_decode(userInfo.substring(0, userInfo.indexOf(":"))), u.getHost(), u.getPort() == -1 ? 22 : u.getPort());
                    UserInfo ui = new MyUserInfo();
                    ((MyUserInfo)ui).setPassword(Common.url_decode(userInfo.substring(userInfo.indexOf(":")+1)));
                    session.setUserInfo(ui);
                    session.connect();
                    Channel channel = session.openChannel("sftp");
                    channel.connect();
                    sftp = (ChannelSftp) channel;
                    uVFS.connectionCache.put(url.substring(0, url.length() - u.getPath().length()), sftp);
                }
            }
        }
    }

    /**
     * Supplies the URL password to JSch and answers true to every yes/no, passphrase and password
     * prompt; keyboard-interactive prompts get null.
     */
    public static class MyUserInfo implements UserInfo, UIKeyboardInteractive{
        public String passwd = null;
      public String getPassword(){ return passwd; }
      public void setPassword(String passwd){ this.passwd = passwd; }
      public boolean promptYesNo(String question){ return true;   }
      public String getPassphrase(){ return null; }
      public boolean promptPassphrase(String message){ return true; }
      public boolean promptPassword(String message){ return true; }
      public void showMessage(String message){ }
      public String[] promptKeyboardInteractive(String destination,
                                                String name,
                                                String instruction,
                                                String[] prompt,
                                                boolean[] echo){
      return null; }
    }
}
