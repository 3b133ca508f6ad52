/*
 * Serves one HTTP request per processRequest call over the session's shared streams. It reads the
 * header lines and takes the session cookie, Basic credentials and any Connection: close from
 * them. It logs the user in through the shared ServerSession when those credentials differ from
 * the logged-in ones. It then answers with a 401, 405, redirect, HTML folder listing, file
 * download through RETR_handler, or the 404 text. Every status and header line goes through
 * write_command_http, and the done flag decides whether write_standard_headers announces
 * keep-alive or close. doSniffer relays a request to another host instead and ends the connection.
 */
package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The older web interface: Basic auth or the session cookie, plain HTML folder listings and
 * downloads. ServerSessionHTTP5 shares its streams with it and hands it the requests whose cookie
 * asks for the older interface.
 */
public class ServerSessionHTTP {
	public String acceptTypes = "";

	/**
	 * Once true, write_standard_headers sends Connection: close, and the connection ends after the
	 * current reply.
	 */
	public boolean done = false;

	public boolean kill_all = false;

	/**
	 * The client's input: header lines are read from it by get_raw_http_command, and doSniffer
	 * reads request bodies from it after the headers.
	 */
	public BufferedInputStream original_is = null;

	public OutputStream original_os = null;

	/**
	 * doSniffer sends this line first instead of element 0 of the headers, which processRequest
	 * stores URL-decoded.
	 */
	public String originalHeader0 = "";

	/**
	 * Each instance has its own formatter, because SimpleDateFormat keeps mutable state and is not
	 * thread-safe.
	 */
	public SimpleDateFormat sdf_rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

	/**
	 * When true, processRequest uses the headers passed to it instead of reading them. It is reset
	 * after that one use.
	 */
	public boolean skipHeaders = false;

	public ServerSession thisSession = null;

	Socket sock = null;
	ServerStatus server_status_frame = null;
	Properties server_item = null;
	Thread this_thread = null;
	String server_header = LOC.G("BraneVik HTTP Server");
	String CRLF = "\r\n";

	/**
	 * Keeps the socket, status frame and server item. The formatter is set to GMT because its
	 * pattern writes a literal GMT suffix.
	 */
	public ServerSessionHTTP(Socket sock, ServerStatus server_status_frame, int user_number, String user_ip, int listen_port, String listen_ip, String listen_ip_port, Properties server_item, Properties linked_server) {
		this.sock = sock;
		this.server_status_frame = server_status_frame;
		this.server_item = server_item;
		sdf_rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void give_thread_pointer(Thread this_thread) {
		this.this_thread = this_thread;
	}

	public void processRequest(Vector headers) throws Exception {
		// Reads header lines until a blank one. At end of stream get_raw_http_command returns an
		// empty string, which also ends the loop.
		if (!skipHeaders) {
			headers = new Vector();
			String data = get_raw_http_command(-1).trim();
			while (!data.equals("")) {
				// Each line is URL-decoded before it is stored, so the path and header values
				// below are compared in decoded form.
				headers.addElement(Common.url_decode(data));
				data = get_raw_http_command(-1).trim();
			}
		}
		skipHeaders = false;
		// No header lines means the client closed the connection or sent only a blank line, so the
		// session ends.
		if (headers.size() == 0) {
			done = true;
			return;
		}
		String header0 = headers.elementAt(0).toString();
		// The request line is METHOD path VERSION. For example, "GET /docs/a.txt HTTP/1.1" gives
		// GET and /docs/a.txt, because the path runs from the first space to the last.
		String command = header0.substring(0, header0.indexOf(" ")).toUpperCase();
		String path = header0.substring(header0.indexOf(" ") + 1, header0.lastIndexOf(" "));
		// Drops the query string, so "/docs/?sort=1" is treated as "/docs/".
		if (path.indexOf("?") >= 0)
			path = path.substring(0, path.indexOf("?"));
		String auth = "";
		String basic = "";
		for (int x = 1; x < headers.size(); x++) {
			String data = headers.elementAt(x).toString();
			if (data.startsWith("Cookie: ") && data.indexOf("CrushAuth=") >= 0) {
				// The cookie value runs from just after the cookie name up to the next ';', or to
				// the end of the line for the last cookie.
				auth = data.substring(data.indexOf("CrushAuth=") + "CrushAuth=".length());
				if (auth.indexOf(";") >= 0)
					auth = auth.substring(0, auth.indexOf(";"));
			} else if (data.startsWith("Authorization: Basic ")) {
				// Basic credentials decode to "user:pass" as UTF-8 text.
				basic = new String(Base64.getDecoder().decode(data.substring("Authorization: Basic ".length()).trim()), "UTF8");
			} else if (data.toUpperCase().startsWith("CONNECTION: ") && data.toUpperCase().indexOf("CLOSE") >= 0) {
				done = true;
			}
		}
		// A POST to any path containing /SYNCXML is handed to ServerSessionNotMacXML with this
		// object, and no login check happens here.
		if (command.equals("POST") && path.toUpperCase().indexOf("/SYNCXML") >= 0) {
			new ServerSessionNotMacXML().process(headers, this);
			return;
		}

		String user = null;
		String pass = null;
		// Web logins are stored in a system-wide Properties table keyed by client IP, cookie value
		// and a _user or _pass suffix, so a cookie only resolves from the IP that holds it.
		Properties sessions = (Properties) System.getProperties().get("httpSessions");
		if (!auth.equals("") && sessions != null) {
			user = sessions.getProperty(thisSession.uiSG("user_ip") + "_" + auth + "_user");
			pass = sessions.getProperty(thisSession.uiSG("user_ip") + "_" + auth + "_pass");
		}
		// Basic credentials are used only when the cookie gave no user. The password is everything
		// after the first colon, so it may itself contain colons.
		if ((user == null || user.equals("")) && basic.indexOf(":") >= 0) {
			user = basic.substring(0, basic.indexOf(":"));
			pass = basic.substring(basic.indexOf(":") + 1);
		}
		// Logs in again only when the user is not logged in yet or the name or password changed.
		// Freeing and clearing the old VFS lets login_user_pass build the new user's.
		if (user != null && !user.equals("") && !(thisSession.uiBG("user_logged_in") && thisSession.uiSG("user_name").equals(user) && thisSession.uiSG("current_password").equals(pass))) {
			thisSession.uiPUT("user_name", user);
			thisSession.uiPUT("current_password", pass);
			if (thisSession.uVFS != null)
				thisSession.uVFS.free();
			thisSession.uVFS = null;
			if (thisSession.login_user_pass())
				thisSession.do_event("Logged In.", "PASS", "", true, null);
		}
		// Sends a 401 when there were no credentials, the login failed, or the logged-in name
		// differs from the one sent.
		if (user == null || !thisSession.uiBG("user_logged_in") || !thisSession.uiSG("user_name").equals(user)) {
			write_command_http("HTTP/1.1 401 Unauthorized");
			write_command_http("WWW-Authenticate: Basic realm=\"" + thisSession.uiSG("listen_ip") + "\"");
			write_standard_headers();
			write_command_http("Content-Length: 0");
			write_command_http("");
			return;
		}

		// With a root_dir of "/bob/", the request path "/docs/" becomes "/bob/docs/".
		String the_path = thisSession.SG("root_dir") + (path.startsWith("/") ? path.substring(1) : path);
		Properties item = thisSession.uVFS.get_item(the_path);
		// Only GET and HEAD are served. Any other method gets a 405 even after a successful login.
		if (!command.equals("GET") && !command.equals("HEAD")) {
			write_command_http("HTTP/1.1 405 Method Not Allowed");
			write_standard_headers();
			write_command_http("Content-Length: 0");
			write_command_http("");
		} else if (item != null && item.getProperty("type", "").equals("DIR") && !path.endsWith("/")) {
			write_command_http("HTTP/1.1 302 Redirect");
			write_command_http("Location: " + Common.url_encode(path) + "/");
			write_standard_headers();
			write_command_http("Content-Length: 0");
			write_command_http("");
		} else if (item != null && item.getProperty("type", "").equals("DIR") && thisSession.check_access_privs(the_path, "LIST")) {
			setupCurrentDir(path);
			Vector list = new Vector();
			thisSession.uVFS.getListing(list, the_path, false);
			StringBuffer html = new StringBuffer();
			html.append("<html><head><title>").append(html(path)).append("</title></head><body>\r\n<h2>").append(html(path)).append("</h2>\r\n<table>\r\n");
			if (!path.equals("/"))
				html.append("<tr><td><a href=\"../\">..</a></td></tr>\r\n");
			for (int x = 0; x < list.size(); x++) {
				Properties p = (Properties) list.elementAt(x);
				String name = p.getProperty("name", "");
				// Names refused by the server-wide or the user's filename filters are left out of
				// the listing.
				if (!Common.filter_check("L", name, ServerStatus.SG("filename_filters_str") + "\r\n" + thisSession.SG("file_filter")))
					continue;
				boolean dir = p.getProperty("type", "").equals("DIR");
				// The link is URL-encoded and then HTML-escaped, and folders get a trailing slash
				// in both the link and the text.
				html.append("<tr><td><a href=\"").append(html(Common.url_encode_all(name))).append(dir ? "/" : "").append("\">").append(html(name)).append(dir ? "/" : "").append("</a></td><td>");
				html.append(dir ? "" : Common.format_bytes_short(Long.parseLong(p.getProperty("size", "0")))).append("</td><td>");
				html.append(new Date(Long.parseLong(p.getProperty("modified", "0")))).append("</td></tr>\r\n");
			}
			html.append("</table>\r\n</body></html>\r\n");
			// The page is built in full first, so Content-Length counts its UTF-8 bytes rather
			// than characters.
			byte[] b = html.toString().getBytes("UTF8");
			write_command_http("HTTP/1.1 200 OK");
			write_command_http("Pragma: no-cache");
			write_standard_headers();
			write_command_http("Content-Type: text/html;charset=utf-8");
			write_command_http("Content-Length: " + b.length);
			write_command_http("");
			// HEAD gets the same headers as GET but no body.
			if (command.equals("GET"))
				original_os.write(b);
			original_os.flush();
		} else if (item != null && !item.getProperty("type", "").equals("DIR") && thisSession.check_access_privs(the_path, "RETR") && Common.filter_check("D", Common.last(the_path), ServerStatus.SG("filename_filters_str") + "\r\n" + thisSession.SG("file_filter"))) {
			VFS_URL otherFile = new VFS_URL(item, thisSession.uVFS);
			write_command_http("HTTP/1.1 200 OK");
			write_standard_headers();
			write_command_http("Content-Type: " + ServerSessionHTTPWI.getMime(Common.last(the_path)));
			write_command_http("Content-Length: " + otherFile.length());
			write_command_http("Last-Modified: " + sdf_rfc1123.format(new Date(otherFile.getLastModified())));
			write_command_http("");
			if (command.equals("GET")) {
				RETR_handler retr = new RETR_handler();
				retr.data_os = original_os;
				retr.httpDownload = true;
				// RETR_handler runs once in this thread, writing from offset 0 straight to the
				// client stream. After an error the connection is ended, since the body may fall
				// short of the Content-Length already sent.
				retr.init_vars(the_path, 0, 0, thisSession, item, false, "", otherFile);
				retr.runOnce = true;
				retr.run();
				if (retr.inError)
					done = true;
			}
		} else {
			// Sends a 404 when no item exists and a 403 when the item exists but a privilege or
			// filter refused it. Both carry the web404Text body.
			String html404 = ServerStatus.SG("web404Text");
			write_command_http(item == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 403 Access Denied.");
			write_standard_headers();
			write_command_http("Content-Length: " + html404.getBytes("UTF8").length);
			write_command_http("");
			if (command.equals("GET"))
				original_os.write(html404.getBytes("UTF8"));
			original_os.flush();
		}
	}

	/**
	 * Escapes the ampersand first, so the entities added for the other three characters are not
	 * escaped a second time.
	 */
	static String html(String s) {
		s = Common.replace_str(s, "&", "&amp;");
		s = Common.replace_str(s, "<", "&lt;");
		s = Common.replace_str(s, ">", "&gt;");
		return Common.replace_str(s, "\"", "&quot;");
	}

	/**
	 * Stores the folder as current_dir in root form. With a root_dir of "/bob/", "/docs" becomes
	 * "/bob/docs" and then "/bob/docs/". A path that already starts with the root, ignoring case,
	 * is kept as it is.
	 */
	public void setupCurrentDir(String path) {
		String root = thisSession.SG("root_dir");
		path = path.replace('\\', '/');
		if (!path.startsWith("/"))
			path = "/" + path;
		if (!path.toUpperCase().startsWith(root.toUpperCase()))
			path = root + path.substring(1);
		if (!path.endsWith("/"))
			path += "/";
		thisSession.uiPUT("current_dir", path);
	}

	/**
	 * Relays the request to its Host on the port and the answer back, logging both ways.
	 */
	public void doSniffer(Vector headers) {
		// Takes the port after the colon in the Host header and defaults to 80. For example,
		// "Host: example.org:8080" gives 8080.
		int port = 80;
		for (int x = 1; x < headers.size(); x++) {
			String data = headers.elementAt(x).toString();
			if (data.toUpperCase().startsWith("HOST: ") && data.indexOf(":", 6) >= 0)
				port = Integer.parseInt(data.substring(data.indexOf(":", 6) + 1).trim());
		}
		doSniffer(headers, port);
	}

	public void doSniffer(Vector headers, int port) {
		String host = "";
		long len = 0;
		// Forwards every header except Connection, then adds Connection: close so the far end
		// closes after replying, which is what ends the read loop below.
		StringBuffer request = new StringBuffer(originalHeader0 + CRLF);
		for (int x = 1; x < headers.size(); x++) {
			String data = headers.elementAt(x).toString();
			if (data.toUpperCase().startsWith("HOST: ")) {
				host = data.substring(6).trim();
				if (host.indexOf(":") >= 0)
					host = host.substring(0, host.indexOf(":"));
			} else if (data.toUpperCase().startsWith("CONTENT-LENGTH: ")) {
				// The Content-Length is kept so exactly that many body bytes are relayed from the
				// client.
				len = Long.parseLong(data.substring("CONTENT-LENGTH: ".length()).trim());
			}
			if (!data.toUpperCase().startsWith("CONNECTION:"))
				request.append(data).append(CRLF);
		}
		request.append("Connection: close").append(CRLF).append(CRLF);
		Socket s = null;
		try {
			Common.debug(0, "SNIFF " + host + ":" + port + " >>" + CRLF + request);
			s = new Socket(host, port);
			OutputStream out = s.getOutputStream();
			out.write(request.toString().getBytes("UTF8"));
			byte[] b = new byte[32768];
			// Copies the request body in blocks of up to 32768 bytes, stopping early if the
			// client's stream ends.
			while (len > 0) {
				int bytes_read = original_is.read(b, 0, (int) Math.min(b.length, len));
				if (bytes_read < 0)
					break;
				Common.debug(0, "SNIFF >>" + new String(b, 0, bytes_read, "UTF8"));
				out.write(b, 0, bytes_read);
				len -= bytes_read;
			}
			out.flush();
			InputStream in = s.getInputStream();
			int bytes_read = 0;
			// Copies the answer to the client until the far host closes its side.
			while ((bytes_read = in.read(b)) >= 0) {
				Common.debug(0, "SNIFF <<" + new String(b, 0, bytes_read, "UTF8"));
				original_os.write(b, 0, bytes_read);
			}
			original_os.flush();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		try {
			s.close();
		} catch (Exception e) {
		}
		// The relay is always the last exchange on this connection: the client's output is closed
		// whether or not the relay succeeded.
		done = true;
		try {
			original_os.close();
		} catch (Exception e) {
		}
	}

	/**
	 * A negative amount reads one line including its '\n' (callers trim it). Otherwise it reads
	 * exactly amount bytes, or fewer if the stream ends. At end of stream the result is an empty
	 * string.
	 */
	public String get_raw_http_command(int amount) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		if (amount < 0) {
			int b = 0;
			while ((b = original_is.read()) >= 0) {
				bout.write(b);
				if (b == '\n')
					break;
			}
		} else {
			byte[] b = new byte[32768];
			while (bout.size() < amount) {
				int bytes_read = original_is.read(b, 0, Math.min(b.length, amount - bout.size()));
				if (bytes_read < 0)
					break;
				bout.write(b, 0, bytes_read);
			}
		}
		// Each read refreshes the last_activity time of the session's thread_killer_item.
		if (thisSession != null && thisSession.thread_killer_item != null)
			thisSession.thread_killer_item.last_activity = new Date().getTime();
		return new String(bout.toByteArray(), "UTF8");
	}

	/**
	 * Reads a chunk's size line of a chunked body; the empty line after a chunk reads as 0.
	 */
	public static long getChunkSize(InputStream in) throws Exception {
		String s = "";
		int b = 0;
		while ((b = in.read()) >= 0 && b != '\n')
			s += (char) b;
		// Chunk extensions after ';' are dropped and the size is hexadecimal, so "1a;name=val"
		// gives 26.
		if (s.indexOf(";") >= 0)
			s = s.substring(0, s.indexOf(";"));
		s = s.trim();
		return s.equals("") ? 0 : Long.parseLong(s, 16);
	}

	/**
	 * Substitutes session variables into the line, logs it between asterisks, appends CRLF and
	 * flushes, so each line reaches the client as soon as it is written. The return value counts
	 * characters including the CRLF, not UTF-8 bytes.
	 */
	public int write_command_http(String data) throws Exception {
		if (server_status_frame != null && thisSession != null)
			data = server_status_frame.change_vars_to_values(data, thisSession);
		if (thisSession != null)
			thisSession.add_log("[" + thisSession.uiSG("user_number") + ":" + thisSession.uiSG("user_name") + ":" + thisSession.uiSG("user_ip") + "] WROTE: *" + data.trim() + "*", "HTTP");
		data = data + CRLF;
		original_os.write(data.getBytes("UTF8"));
		original_os.flush();
		return data.length();
	}

	/**
	 * Must be called after done is settled for this request, since the connection headers depend
	 * on it.
	 */
	public void write_standard_headers() throws Exception {
		write_command_http("Date: " + sdf_rfc1123.format(new Date()));
		write_command_http("Server: " + server_header);
		if (done) {
			write_command_http("Connection: close");
		} else {
			write_command_http("Keep-Alive: timeout=15, max=20");
			write_command_http("Connection: Keep-Alive");
		}
	}

	/**
	 * Always closes the connection, whatever done holds.
	 */
	public void write_standard_headers_1_0() throws Exception {
		write_command_http("Date: " + sdf_rfc1123.format(new Date()));
		write_command_http("Server: " + server_header);
		write_command_http("Connection: close");
	}
}
