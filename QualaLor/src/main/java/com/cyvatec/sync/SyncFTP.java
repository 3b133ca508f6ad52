package com.cyvatec.sync;

import com.cyvatec.Common;
import com.cyvatec.VRL;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * ftp:// and ftps:// (explicit TLS on the same port, 21 by default), passive, binary.
 */
public class SyncFTP implements SyncObj
{
    boolean secure = false;
    FTPClient ftp = null;

    public SyncFTP(String rootURL)
    {
        secure = rootURL.toLowerCase().startsWith("ftps:");
    }

    public void reset()
    {
        close();
    }

    public void open(String url) throws Exception
    {
        if (ftp == null)
        {
            VRL u = new VRL(url);
            String userInfo = u.getUserInfo();
            if (userInfo == null) userInfo = "anonymous:a@a.com";
            FTPClient c = secure ? new FTPSClient(false) : new FTPClient();
            c.connect(u.getHost(), u.getPort() == -1 ? 21 : u.getPort());
            if (!FTPReply.isPositiveCompletion(c.getReplyCode()))
            {
                c.disconnect();
                throw new Exception(c.getReplyString());
            }
            if (secure)
            {
                ((FTPSClient) c).execPBSZ(0);
                ((FTPSClient) c).execPROT("P");
            }
            if (userInfo.indexOf(":") < 0) userInfo += ":";
            if (!c.login(Common.url_decode(userInfo.substring(0, userInfo.indexOf(":"))), Common.url_decode(userInfo.substring(userInfo.indexOf(":") + 1))))
            {
                String reply = c.getReplyString();
                c.disconnect();
                throw new Exception(reply);
            }
            c.enterLocalPassiveMode();
            c.setFileType(FTP.BINARY_FILE_TYPE);
            ftp = c;
        }
    }

    public void getList(String url, String rootPath, ArrayList list, Sync sync, int depth, boolean foldersOnly, boolean noLogic) throws Exception
    {
        if (depth <= 0) return;
        open(url);
        VRL u = new VRL(url);
        if (noLogic == false) sync.log("2", Common.url_decode(u.getPath()));
        String dir = u.getPath().endsWith("/") ? u.getPath() : SyncSFTP.all_but_last(u.getPath());
        Vector dirList = new Vector();
        // MLSD gives dates to the second; LIST often only to the minute, so MDTM is asked then
        boolean mlsd = ftp.hasFeature("MLST");
        FTPFile[] files = mlsd ? ftp.mlistDir(dir) : ftp.listFiles(dir);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) throw new Exception(dir + " is not a valid file path");
        for (int x = 0; files != null && x < files.length; x++)
        {
            if (files[x] == null) continue;
            Properties item = new Properties();
            item.put("name", files[x].getName());
            item.put("type", files[x].isDirectory() || files[x].isSymbolicLink() ? "DIR" : "FILE");
            item.put("size", "" + files[x].getSize());
            long modified = files[x].getTimestamp() == null ? 0 : files[x].getTimestamp().getTimeInMillis();
            Calendar mdtm = !mlsd && files[x].isFile() && ftp.hasFeature("MDTM") ? ftp.mdtmCalendar(dir + files[x].getName()) : null;
            if (mdtm != null) modified = mdtm.getTimeInMillis();
            item.put("modified", "" + modified);
            dirList.addElement(item);
        }
        SyncFile.addItems(this, dirList, url.endsWith("/") ? url : SyncSFTP.all_but_last(url), dir, rootPath, list, sync, depth, foldersOnly, noLogic);
    }

    public InputStream getInputStream(String url, long startPos) throws Exception
    {
        open(url);
        ftp.setRestartOffset(startPos);
        InputStream in = ftp.retrieveFileStream(new VRL(url).getPath());
        if (in == null) throw new Exception(ftp.getReplyString());
        return in;
    }

    public OutputStream getOutputStream(String url, long size, long modified, boolean append) throws Exception
    {
        open(url);
        mkdir(url, modified);
        String path = new VRL(url).getPath();
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        OutputStream out = append ? ftp.appendFileStream(path) : ftp.storeFileStream(path);
        if (out == null) throw new Exception(ftp.getReplyString());
        return out;
    }

    public void ln(String dstUrl, HashMap p) throws Exception
    {
    }

    public void mkdir(String url, long modified) throws Exception
    {
        // create the folder and all its parents, ignoring those that exist
        open(url);
        String dir = new VRL(url).getPath();
        if (!dir.endsWith("/")) dir = SyncSFTP.all_but_last(dir);
        for (int pos = dir.indexOf("/", 1); pos >= 1; pos = dir.indexOf("/", pos + 1))
        {
            ftp.makeDirectory(dir.substring(0, pos));
        }
    }

    public boolean setLastModified(String url, long modified) throws Exception
    {
        open(url);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return ftp.setModificationTime(new VRL(url).getPath(), sdf.format(new Date(modified)));
    }

    public long getLastModified(String url) throws Exception
    {
        open(url);
        Calendar c = ftp.mdtmCalendar(new VRL(url).getPath());
        if (c == null) throw new Exception(ftp.getReplyString());
        return c.getTimeInMillis();
    }

    public long getLength(String url) throws Exception
    {
        open(url);
        String size = ftp.getSize(new VRL(url).getPath());
        // a file that isn't there is empty, as for file://
        return size == null ? 0 : Long.parseLong(size.trim());
    }

    public boolean delete(String url) throws Exception
    {
        open(url);
        String path = new VRL(url).getPath();
        if (url.endsWith("/")) return ftp.removeDirectory(path);
        return ftp.deleteFile(path);
    }

    public boolean rename(String url1, String url2) throws Exception
    {
        open(url1);
        return ftp.rename(new VRL(url1).getPath(), new VRL(url2).getPath());
    }

    public void closeTransfer(InputStream in) throws Exception
    {
        in.close();
        if (!ftp.completePendingCommand()) throw new Exception(ftp.getReplyString());
    }

    public void closeTransfer(OutputStream out, String url) throws Exception
    {
        out.close();
        if (!ftp.completePendingCommand()) throw new Exception(ftp.getReplyString());
    }

    public String getLastMd5() throws Exception
    {
        return "";
    }

    public String getMd5(String url, boolean chunked) throws Exception
    {
        return null;
    }

    public void close()
    {
        try
        {
            if (ftp != null)
            {
                ftp.logout();
                ftp.disconnect();
            }
        }
        catch (Exception e) {}
        ftp = null;
    }
}
