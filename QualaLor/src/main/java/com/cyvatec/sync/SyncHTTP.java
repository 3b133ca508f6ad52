/*
 * Carries the SyncObj operations over WebDAV with java.net.http. Every request starts in
 * request(), which rebuilds the URI from the url's scheme, host and port plus a decoded path, and
 * adds Basic auth from the url's user info; send() runs it on the one shared client. propfind
 * turns the server's multistatus XML into Properties entries, which getList, getLastModified and
 * getLength read. A write takes two calls in order: getOutputStream opens a temp file kept in
 * tempFile, then closeTransfer(OutputStream, url) makes the parent folders, PUTs that file and
 * deletes it.
 */
package com.cyvatec.sync;

import com.cyvatec.Common;
import com.cyvatec.VRL;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * http:// and https:// through WebDAV: PROPFIND lists and gives sizes and dates, GET reads, PUT
 * writes (the data goes to a temp file and is sent when the transfer is closed), MKCOL, DELETE
 * and MOVE. HTTP can't set a file's date.
 */
public class SyncHTTP implements SyncObj
{
    /**
     * Shared by every request; Redirect.NORMAL follows redirects except from https to http.
     */
    HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    /**
     * Set by getOutputStream and read by the next closeTransfer(OutputStream, url), so each write
     * must be closed before the next one opens.
     */
    File tempFile = null;

    /**
     * rootURL is not kept; every method takes the full url it works on.
     */
    public SyncHTTP(String rootURL)
    {

    }

    public void reset()
    {
    }

    /**
     * A new formatter is made on each call, since SimpleDateFormat is not thread-safe. Locale.US
     * and GMT match the English names and the zone of HTTP dates.
     */
    SimpleDateFormat httpDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf;
    }

    URI uri(String url, String path) throws Exception
    {
        VRL u = new VRL(url);
        return new URI(url.substring(0, url.indexOf(":")).toLowerCase(), null, u.getHost(), u.getPort(), path, null, null);
    }

    HttpRequest.Builder request(String url, String path) throws Exception
    {
        HttpRequest.Builder b = HttpRequest.newBuilder(uri(url, path));
        String userInfo = new VRL(url).getUserInfo();
        // A user info with no colon, or one that starts with a colon, sends no Authorization
        // header.
        if (userInfo != null && userInfo.indexOf(":") > 0)
        {
            // The user info is split at the first colon and each half is url-decoded, so
            // "bob:p%40ss" becomes "bob:p@ss" before Base64.
            String user = Common.url_decode(userInfo.substring(0, userInfo.indexOf(":"))) + ":" + Common.url_decode(userInfo.substring(userInfo.indexOf(":") + 1));
            b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes("UTF8")));
        }
        return b;
    }

    HttpResponse send(HttpRequest.Builder b, HttpResponse.BodyHandler h) throws Exception
    {
        // The handler picks the body type, so callers cast r.body() to byte[] or InputStream to
        // match.
        return client.send(b.build(), h);
    }

    /**
     * The entries PROPFIND gives for path (depth "0": itself, "1": also what is in it), each with
     * path (decoded), name, type, size and modified; null when path isn't there.
     */
    Vector propfind(String url, String path, String depth) throws Exception
    {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/><D:getcontentlength/><D:getlastmodified/></D:prop></D:propfind>";
        HttpResponse r = send(request(url, path).header("Depth", depth).header("Content-Type", "text/xml").method("PROPFIND", HttpRequest.BodyPublishers.ofString(body)), HttpResponse.BodyHandlers.ofByteArray());
        // null tells callers the path is missing; any status other than 207 Multi-Status throws.
        if (r.statusCode() == 404) return null;
        if (r.statusCode() != 207) throw new Exception("HTTP " + r.statusCode() + " for " + path);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // External entities and DTD loading are off, so parsing the reply never fetches other
        // files or URLs.
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.setXIncludeAware(false);
        f.setExpandEntityReferences(false);
        // Needed for getElementsByTagNameNS("DAV:", ...), which matches the namespace whatever
        // prefix the server used.
        f.setNamespaceAware(true);
        NodeList responses = f.newDocumentBuilder().parse(new ByteArrayInputStream((byte[]) r.body())).getElementsByTagNameNS("DAV:", "response");
        Vector v = new Vector();
        for (int x = 0; x < responses.getLength(); x++)
        {
            Element e = (Element) responses.item(x);
            String href = text(e, "href");
            // href may be a full URL or a path. getPath keeps only the path and decodes its
            // escapes; a href that won't parse is kept as it came.
            try { href = new URI(href).getPath(); } catch (Exception ee) {}
            // Folder hrefs end in "/": "/docs/a/" becomes "/docs/a", so the name below is "a"
            // rather than empty.
            if (href.endsWith("/")) href = href.substring(0, href.length() - 1);
            Properties item = new Properties();
            item.put("path", href);
            item.put("name", href.substring(href.lastIndexOf("/") + 1));
            item.put("type", e.getElementsByTagNameNS("DAV:", "collection").getLength() > 0 ? "DIR" : "FILE");
            // A missing length, as folders often have, becomes "0".
            item.put("size", text(e, "getcontentlength").equals("") ? "0" : text(e, "getcontentlength"));
            // Milliseconds since the epoch, or "0" when missing; a date in any other format throws
            // out of propfind.
            item.put("modified", text(e, "getlastmodified").equals("") ? "0" : "" + httpDate().parse(text(e, "getlastmodified")).getTime());
            v.addElement(item);
        }
        return v;
    }

    public void getList(String url, String rootPath, ArrayList list, Sync sync, int depth, boolean foldersOnly, boolean noLogic) throws Exception
    {
        // Each level below calls back with a smaller depth, so zero ends the walk.
        if (depth <= 0) return;
        VRL u = new VRL(url);
        if (noLogic == false) sync.log("2", Common.url_decode(u.getPath()));
        // A url that doesn't end in "/" names a file, so its folder is listed.
        String dir = u.getPath().endsWith("/") ? u.getPath() : SyncSFTP.all_but_last(u.getPath());
        Vector dirList = propfind(url, dir, "1");
        // A missing folder lists as empty instead of failing.
        if (dirList == null) dirList = new Vector();
        // the folder itself is listed too
        for (int x = dirList.size() - 1; x >= 0; x--)
            if ((((Properties) dirList.elementAt(x)).getProperty("path") + "/").equals(dir)) dirList.removeElementAt(x);
        // The loop above runs backwards so that a removal can't shift an entry not yet checked. It
        // matches because dir is the decoded path with its slash: "/docs" + "/" equals "/docs/".
        SyncFile.addItems(this, dirList, url.endsWith("/") ? url : SyncSFTP.all_but_last(url), dir, rootPath, list, sync, depth, foldersOnly, noLogic);
    }

    static String text(Element e, String name)
    {
        NodeList l = e.getElementsByTagNameNS("DAV:", name);
        // Returns the trimmed text of the first DAV: element of that name in this response, or ""
        // when there is none.
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    public InputStream getInputStream(String url, long startPos) throws Exception
    {
        HttpRequest.Builder b = request(url, new VRL(url).getPath()).GET();
        // Asks for the bytes from startPos to the end; 206 is the partial answer.
        if (startPos > 0) b.header("Range", "bytes=" + startPos + "-");
        HttpResponse r = send(b, HttpResponse.BodyHandlers.ofInputStream());
        // On failure the body stream is closed before the throw, which frees the connection.
        if (r.statusCode() != 200 && r.statusCode() != 206)
        {
            ((InputStream) r.body()).close();
            throw new Exception("HTTP " + r.statusCode() + " reading " + new VRL(url).getPath());
        }
        return (InputStream) r.body();
    }

    public OutputStream getOutputStream(String url, long size, long modified, boolean append) throws Exception
    {
        // PUT replaces the whole resource, so data can't be added to the end.
        if (append) throw new Exception("Appending is not possible over HTTP.");
        // Nothing reaches the server here; size and modified aren't used.
        tempFile = File.createTempFile("syncHTTP", ".tmp");
        return new FileOutputStream(tempFile);
    }

    public void ln(String dstUrl, HashMap p) throws Exception
    {
    }

    public void mkdir(String url, long modified) throws Exception
    {
        // create the folder and all its parents, ignoring those that exist
        String dir = new VRL(url).getPath();
        if (!dir.endsWith("/")) dir = SyncSFTP.all_but_last(dir);
        // Sends one MKCOL per slash after the first: "/a/b/c/" sends "/a/", "/a/b/" and "/a/b/c/".
        // Replies aren't checked, so folders that already exist don't stop the loop.
        for (int pos = dir.indexOf("/", 1); pos >= 1; pos = dir.indexOf("/", pos + 1))
        {
            send(request(url, dir.substring(0, pos + 1)).method("MKCOL", HttpRequest.BodyPublishers.noBody()), HttpResponse.BodyHandlers.discarding());
        }
    }

    public boolean setLastModified(String url, long modified) throws Exception
    {
        // false tells the caller the date was not set.
        return false;
    }

    public long getLastModified(String url) throws Exception
    {
        // Depth "0" lists only the item, so element 0 is the url itself.
        Vector v = propfind(url, new VRL(url).getPath(), "0");
        if (v == null) throw new Exception("Not found: " + new VRL(url).getPath());
        return Long.parseLong(((Properties) v.elementAt(0)).getProperty("modified"));
    }

    public long getLength(String url) throws Exception
    {
        Vector v = propfind(url, new VRL(url).getPath(), "0");
        // a file that isn't there is empty, as for file://
        return v == null ? 0 : Long.parseLong(((Properties) v.elementAt(0)).getProperty("size"));
    }

    public boolean delete(String url) throws Exception
    {
        // Any 2xx is success. Other statuses give false, while network errors throw.
        HttpResponse r = send(request(url, new VRL(url).getPath()).DELETE(), HttpResponse.BodyHandlers.discarding());
        return r.statusCode() >= 200 && r.statusCode() < 300;
    }

    public boolean rename(String url1, String url2) throws Exception
    {
        // Destination must be an absolute URI, so it is rebuilt like the request's and made ASCII.
        // Overwrite "T" replaces an existing target.
        HttpRequest.Builder b = request(url1, new VRL(url1).getPath()).header("Destination", uri(url2, new VRL(url2).getPath()).toASCIIString()).header("Overwrite", "T");
        HttpResponse r = send(b.method("MOVE", HttpRequest.BodyPublishers.noBody()), HttpResponse.BodyHandlers.discarding());
        return r.statusCode() >= 200 && r.statusCode() < 300;
    }

    public void closeTransfer(InputStream in) throws Exception
    {
        in.close();
    }

    public void closeTransfer(OutputStream out, String url) throws Exception
    {
        // Closed first so every byte is on disk before the PUT reads the file.
        out.close();
        try
        {
            // Makes the parent folders, since a PUT into a missing collection fails.
            mkdir(url, 0);
            String path = new VRL(url).getPath();
            HttpResponse r = send(request(url, path).PUT(HttpRequest.BodyPublishers.ofFile(tempFile.toPath())), HttpResponse.BodyHandlers.discarding());
            if (r.statusCode() < 200 || r.statusCode() >= 300) throw new Exception("HTTP " + r.statusCode() + " writing " + path);
        }
        finally
        {
            // The temp file is deleted whether the PUT worked or threw.
            tempFile.delete();
        }
    }

    public String getLastMd5() throws Exception
    {
        // No checksum is known over HTTP: this returns "" and getMd5 returns null.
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
