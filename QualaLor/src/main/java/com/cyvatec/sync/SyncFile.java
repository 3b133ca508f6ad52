package com.cyvatec.sync;

import com.cyvatec.Common;
import com.cyvatec.VRL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class SyncFile implements SyncObj
{
    public SyncFile(String rootURL)
    {

    }

    public void reset()
    {
    }

    public void getList(String url, String rootPath, ArrayList list, Sync sync, int depth, boolean foldersOnly, boolean noLogic) throws Exception
    {
        if (depth <= 0) return;
        VRL u = new VRL(url);
        if (noLogic == false) sync.log("2", Common.url_decode(u.getPath()));
        String dir = u.getPath().endsWith("/") ? u.getPath() : SyncSFTP.all_but_last(u.getPath());
        Vector dirList = new Vector();
        File[] files = new File(dir).listFiles();
        if (files == null) throw new Exception(dir + " is not a valid file path");
        for (int x = 0; files != null && x < files.length; x++)
        {
            Properties item = new Properties();
            item.put("name", files[x].getName());
            item.put("type", files[x].isDirectory() ? "DIR" : "FILE");
            item.put("size", "" + files[x].length());
            item.put("modified", "" + files[x].lastModified());
            dirList.addElement(item);
        }
        addItems(this, dirList, url.endsWith("/") ? url : SyncSFTP.all_but_last(url), dir, rootPath, list, sync, depth, foldersOnly, noLogic);
    }

    /**
     * Turns one folder's entries (name, type DIR or FILE, size, modified) into listing items the
     * way SyncSFTP.getList does, going into folders down to depth.
     */
    public static void addItems(SyncObj obj, Vector dirList, String dirUrl, String dir, String rootPath, ArrayList list, Sync sync, int depth, boolean foldersOnly, boolean noLogic) throws Exception
    {
        for (int x=0; x < dirList.size(); x++)
        {
            Properties item = (Properties) dirList.elementAt(x);
            if (item.getProperty("name").equals(".") || item.getProperty("name").equals("..")) continue;
            HashMap p = new HashMap();
            p.put("name", item.getProperty("name"));
            p.put("type", item.getProperty("type"));
            p.put("modified", item.getProperty("modified"));
            if (item.getProperty("type").equals("DIR"))
            {
                p.put("path", dir + item.getProperty("name") + "/");
                p.put("relativePath", SyncSFTP.getProperty(p, "path").substring(rootPath.length()));
                p.put("url", dirUrl + item.getProperty("name") + "/");
                if (noLogic) list.add(p);
                if (noLogic == true || sync.addSyncItem(p, list))
                {
                    obj.getList(SyncSFTP.getProperty(p, "url"), rootPath, list, sync, depth - 1, foldersOnly, noLogic);
                }
            }
            else
            {
                if (foldersOnly) continue;
                p.put("size", item.getProperty("size"));
                p.put("path", dir + item.getProperty("name"));
                p.put("relativePath", SyncSFTP.getProperty(p, "path").substring(rootPath.length()));
                p.put("url", dirUrl + item.getProperty("name"));
                if (noLogic) list.add(p);
                else sync.addSyncItem(p, list);
            }
        }
    }

    public InputStream getInputStream(String url, long startPos) throws Exception
    {
        InputStream in = new FileInputStream(new VRL(url).getPath());
        in.skip(startPos);
        return new BufferedInputStream(in);
    }

    public OutputStream getOutputStream(String url, long size, long modified, boolean append) throws Exception
    {
        File f = new File(new VRL(url).getPath());
        f.getParentFile().mkdirs();
        return new BufferedOutputStream(new FileOutputStream(f, append));
    }

    public void ln(String dstUrl, HashMap p) throws Exception
    {
    }

    public void mkdir(String url, long modified) throws Exception
    {
        String dir = new VRL(url).getPath();
        if (!dir.endsWith("/")) dir = SyncSFTP.all_but_last(dir);
        File f = new File(dir);
        if (!f.exists() && !f.mkdirs()) throw new Exception("Could not create folder " + dir);
    }

    public boolean setLastModified(String url, long modified) throws Exception
    {
        return new File(new VRL(url).getPath()).setLastModified(modified);
    }

    public long getLastModified(String url) throws Exception
    {
        return new File(new VRL(url).getPath()).lastModified();
    }

    public long getLength(String url) throws Exception
    {
        return new File(new VRL(url).getPath()).length();
    }

    public boolean delete(String url) throws Exception
    {
        return new File(new VRL(url).getPath()).delete();
    }

    public boolean rename(String url1, String url2) throws Exception
    {
        return new File(new VRL(url1).getPath()).renameTo(new File(new VRL(url2).getPath()));
    }

    public void closeTransfer(InputStream in) throws Exception
    {
        in.close();
    }

    public void closeTransfer(OutputStream out, String url) throws Exception
    {
        out.close();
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
    }
}
