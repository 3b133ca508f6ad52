/*
 * Maps a request path to a file under the web folder, the plug-in lib folder or the home folder,
 * and refuses any path with a ".." segment. Per-host login pages and favicons come from
 * login_page_list, and If-Modified-Since can produce a 304. An .html file is read as text, filled
 * in by fillPage and sent through writeHtml. Any other file is streamed with the type getMime
 * takes from a table that is reloaded whenever its file's modification time changes.
 */
package branevik.server;

import branevik.handlers.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * The files anyone may fetch without logging in: the WebInterface folder, favicon.ico,
 * crossdomain.xml, BraneVik.jar and the plug-ins' lib jars.
 */
public class ServerSessionHTTPWI {
	/**
	 * The loaded type table and the modification time it was read at. A missing table file reports
	 * 0, so nothing is loaded and every name gets application/octet-stream.
	 */
	static Properties mimes = new Properties();
	static long mimesModified = 0;

	public static void serveFile(ServerSessionHTTP http, Vector headers, OutputStream os, boolean headersOnly) throws Exception {
		String header0 = headers.elementAt(0).toString();
		String path = header0.substring(header0.indexOf(" ") + 1, header0.lastIndexOf(" "));
		// A HEAD request never gets a body, whatever the caller asked for.
		headersOnly = headersOnly || header0.toUpperCase().startsWith("HEAD ");
		// Backslashes are turned into slashes and the path is wrapped in slashes, so "/x/..",
		// "/..\y" and "/a/../b" all contain "/../" and get a 404.
		if (("/" + path.replace('\\', '/') + "/").indexOf("/../") >= 0) {
			writeHtml(http, os, "404 Not Found", ServerStatus.SG("web404Text"), headersOnly);
			return;
		}
		String web = System.getProperty("branevik.web") + "WebInterface/";
		// Any other path resolves inside the WebInterface folder; for example, "/favicon.ico"
		// gives that folder's favicon.ico. The prefix tests ignore case, and each fixed prefix has
		// the same length as the text it strips.
		File f = new File(web + path.substring(1));
		if (path.toUpperCase().startsWith("/WEBINTERFACE/"))
			f = new File(web + path.substring("/WebInterface/".length()));
		else if (path.toUpperCase().startsWith("/PLUGINS/LIB/"))
			f = new File(System.getProperty("branevik.plugins") + "plugins/lib/" + path.substring("/plugins/lib/".length()));
		else if (path.equalsIgnoreCase("/BraneVik.jar"))
			f = new File(System.getProperty("branevik.home") + "BraneVik.jar");
		long since = -1;
		Vector pages = ServerStatus.VG("login_page_list");
		for (int x = 1; x < headers.size(); x++) {
			String data = headers.elementAt(x).toString();
			// For the Host header, the first login page whose domain pattern matches the host
			// (with its port dropped) replaces login.html and favicon.ico with its own files.
			for (int xx = 0; data.toUpperCase().startsWith("HOST: ") && pages != null && xx < pages.size(); xx++) {
				Properties page = (Properties) pages.elementAt(xx);
				if (Common.do_search(page.getProperty("domain", "").toUpperCase(), data.substring(6).trim().split(":")[0].toUpperCase(), false, 0)) {
					if (path.equalsIgnoreCase("/WebInterface/login.html"))
						f = new File(web + page.getProperty("page"));
					else if (path.equalsIgnoreCase("/favicon.ico"))
						f = new File(web + page.getProperty("favicon", "favicon.ico"));
					break;
				}
			}
			if (data.toUpperCase().startsWith("IF-MODIFIED-SINCE: "))
				try {
					// A date that does not parse is ignored, and the file is sent in full.
					since = http.sdf_rfc1123.parse(data.substring("IF-MODIFIED-SINCE: ".length()).trim()).getTime();
				} catch (Exception e) {
				}
		}
		if (!f.isFile()) {
			// With slow_directory_scanners on, each miss adds a second to this session's
			// delayInterval.
			if (ServerStatus.BG("slow_directory_scanners"))
				http.thisSession.delayInterval += 1000;
			writeHtml(http, os, "404 Not Found", ServerStatus.SG("web404Text"), headersOnly);
			return;
		}
		// The file time is cut to whole seconds because the header has second precision. A file
		// modified at 12:00:00.700 is compared as 12:00:00, so a client sending back its
		// Last-Modified gets a 304.
		if (since >= f.lastModified() / 1000 * 1000) {
			http.write_command_http("HTTP/1.1 304 Not Modified");
			http.write_standard_headers();
			http.write_command_http("Content-Length: 0");
			http.write_command_http("");
			return;
		}
		// HTML pages go out without Last-Modified, so they are always sent in full with the
		// current title and footer.
		if (f.getName().toLowerCase().endsWith(".html")) {
			writeHtml(http, os, "200 OK", fillPage(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF8")), headersOnly);
			return;
		}
		http.write_command_http("HTTP/1.1 200 OK");
		http.write_standard_headers();
		http.write_command_http("Content-Type: " + getMime(f.getName()));
		http.write_command_http("Content-Length: " + f.length());
		http.write_command_http("Last-Modified: " + http.sdf_rfc1123.format(new Date(f.lastModified())));
		http.write_command_http("");
		if (!headersOnly)
			Common.copyStreams(new FileInputStream(f), os, true, false);
		os.flush();
	}

	/**
	 * The Content-Length counts the UTF-8 bytes of the page, which is always written in one block.
	 */
	static void writeHtml(ServerSessionHTTP http, OutputStream os, String status, String html, boolean headersOnly) throws Exception {
		byte[] b = html.getBytes("UTF8");
		http.write_command_http("HTTP/1.1 " + status);
		http.write_standard_headers();
		http.write_command_http("Content-Type: text/html;charset=utf-8");
		http.write_command_http("Content-Length: " + b.length);
		http.write_command_http("");
		if (!headersOnly)
			os.write(b);
		os.flush();
	}

	/**
	 * A web interface page with the window title and footer of the settings; without the part
	 * between two <!--emailpassword--> marks when the forgotten password link is hidden.
	 */
	public static String fillPage(String html) {
		html = Common.replace_str(html, "%default_title%", ServerStatus.SG("default_title"));
		html = Common.replace_str(html, "%webFooterText%", ServerStatus.SG("webFooterText"));
		// Cuts from the first mark to just past the last one; 20 is the length of the mark, so
		// both marks go as well.
		if (ServerStatus.BG("hide_email_password") && html.indexOf("<!--emailpassword-->") >= 0)
			html = html.substring(0, html.indexOf("<!--emailpassword-->")) + html.substring(html.lastIndexOf("<!--emailpassword-->") + 20);
		return html;
	}

	/**
	 * The type for a file name from WebInterface/mime_types.txt (lines ".EXT type/subtype", "*"
	 * for any other).
	 */
	static synchronized String getMime(String name) throws Exception {
		File f = new File(System.getProperty("branevik.web") + "WebInterface/mime_types.txt");
		// Reloads only when the file's time changes. The method is synchronized so two threads
		// cannot swap the table while the other reads it.
		if (f.lastModified() != mimesModified) {
			mimesModified = f.lastModified();
			mimes = new Properties();
			BufferedReader in = new BufferedReader(new FileReader(f));
			String s = "";
			while ((s = in.readLine()) != null)
				if (!s.startsWith("#") && s.indexOf(" ") > 0)
					mimes.put(s.substring(0, s.indexOf(" ")).trim().toUpperCase(), s.substring(s.indexOf(" ") + 1).trim());
			in.close();
		}
		// The extension keeps its dot and is uppercased, so "a.Txt" looks up ".TXT". A name
		// without a dot, or an extension not in the table, uses the "*" entry, and then
		// application/octet-stream.
		String ext = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")).toUpperCase() : "*";
		return mimes.getProperty(ext, mimes.getProperty("*", "application/octet-stream"));
	}
}
