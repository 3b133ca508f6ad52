/*
 * Handles the web interface's POST requests for one session. buildPostItem turns the request body
 * into a Properties of form fields, or passes an AS2 upload to receiveAs2. processItems then
 * dispatches on the "command" field to login, logout, a user event or an XML folder listing, and
 * each branch writes a full HTTP answer through the shared ServerSessionHTTP5. Login and logout
 * set and clear the session's ui properties (user_name, current_password, user_logged_in), which
 * the other handlers read along with current_dir. webPage and form fill the placeholders of the
 * web page from the user's settings and the server's custom forms.
 */
package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * The web interface's form and script requests: login, logout, email a forgotten password, a
 * folder's listing as XML, and the answer to a form upload.
 */
public class ServerSessionAJAX {
	/**
	 * The session whose ui properties, user record and VFS every handler reads and changes.
	 */
	ServerSession thisSession = null;
	/**
	 * The connection the answers are written to; its headers, raw streams and stor upload are used
	 * directly.
	 */
	ServerSessionHTTP5 http = null;

	public ServerSessionAJAX(ServerSession thisSession, ServerSessionHTTP5 http) {
		this.thisSession = thisSession;
		this.http = http;
	}

	/**
	 * Reads a POST body of the given length into p (form fields by name, "type" text); false when
	 * the connection ended first.
	 */
	public boolean buildPostItem(Properties p, long http_len_max, Vector headers) throws Exception {
		// Set before anything else, so p is marked as text even when there is no body or the post
		// is AS2.
		p.put("type", "text");
		// The AS2 check runs only while logged in, and starts at index 1, skipping the first
		// header entry; the header name is matched case-insensitively.
		for (int x = 1; x < headers.size() && thisSession.uiBG("user_logged_in"); x++)
			if (headers.elementAt(x).toString().toLowerCase().startsWith("as2-to:"))
				return receiveAs2(http_len_max, headers);
		// With no body there are no fields to read, but the request still counts as read.
		if (http_len_max <= 0)
			return true;
		String data = http.get_raw_http_command((int) http_len_max);
		// An empty read means the connection ended before the body arrived.
		if (data.equals(""))
			return false;
		// Fields are split on '&' and '+' becomes a space before decoding, so an encoded %2B stays
		// '+'. For example, "a=1&b+c=x%20y" gives a=1 and "b c"="x y". Pieces with no '=' or a
		// leading '=' are skipped, and a repeated name keeps its last value.
		String[] items = data.split("&");
		for (int x = 0; x < items.length; x++)
			if (items[x].indexOf("=") > 0)
				p.put(Common.url_decode(items[x].substring(0, items[x].indexOf("=")).replace('+', ' ')), Common.url_decode(items[x].substring(items[x].indexOf("=") + 1).replace('+', ' ')));
		return true;
	}

	/**
	 * An AS2 message posted to a folder: its payload is stored there, and the answer carries the
	 * receipt (MDN) when the sender asks for one.
	 */
	boolean receiveAs2(long http_len_max, Vector headers) throws Exception {
		// The whole declared length is read at once from the raw stream; readFully throws if the
		// stream ends sooner.
		byte[] body = new byte[(int) http_len_max];
		new DataInputStream(http.original_is).readFully(body);
		Properties msg = new As2Msg().readAs2(headers, body);
		// The file name from the message is appended to the folder the POST addressed.
		String path = thisSession.uiSG("current_dir") + msg.getProperty("name");
		// The error disposition stays unless the payload is stored and the upload reports no
		// error.
		String disposition = "processed/error: unexpected-processing-error";
		// Storing needs the STOR privilege and a pass of the "U" filename filters, with the
		// server-wide and user filters joined by CRLF.
		if (thisSession.check_access_privs(path, "STOR") && Common.filter_check("U", msg.getProperty("name"), ServerStatus.SG("filename_filters_str") + "\r\n" + thisSession.SG("file_filter"))) {
			thisSession.uiPUT("current_dir", path);
			OutputStream out = http.getStorOutputStream();
			out.write((byte[]) msg.get("data"));
			out.close();
			// The loop polls every 100 ms until the upload finishes, so inError is final when it
			// is read.
			while (http.stor.active)
				Thread.sleep(100);
			if (!http.stor.inError)
				disposition = "processed";
		}
		thisSession.add_log_formatted(LOC.G("AS2 message") + ":" + msg.getProperty("message-id", "") + " " + path + " " + disposition, "POST");
		// A receipt is sent only when the sender gave a Disposition-Notification-To address.
		boolean mdn = !msg.getProperty("disposition-notification-to", "").equals("");
		// When a receipt is asked for, the status is 200 even on failure, because the failure is
		// carried in the receipt's disposition; without one, a failure is a 403.
		http.write_command_http(mdn || disposition.equals("processed") ? "HTTP/1.1 200 OK" : "HTTP/1.1 403 Access Denied.");
		http.write_standard_headers();
		http.write_command_http("AS2-Version: 1.1");
		// From and To are swapped because the answer comes from the recipient.
		http.write_command_http("AS2-From: " + msg.getProperty("as2-to", ""));
		http.write_command_http("AS2-To: " + msg.getProperty("as2-from", ""));
		http.write_command_http("Message-ID: <" + Common.makeBoundary(20) + "@BraneVik>");
		// Without a receipt the body stays empty and Content-Length is 0.
		byte[] b = new byte[0];
		if (mdn) {
			// The random boundary must be the same in the receipt body and in the Content-Type
			// header.
			String boundary = "----=_" + Common.makeBoundary(20);
			b = new As2Msg().buildMdn(msg, disposition, boundary).getBytes("UTF8");
			http.write_command_http("Content-Type: multipart/report; report-type=disposition-notification; boundary=\"" + boundary + "\"");
		}
		http.write_command_http("Content-Length: " + b.length);
		http.write_command_http("");
		http.original_os.write(b);
		http.original_os.flush();
		return true;
	}

	public boolean processLogin(Properties p) throws Exception {
		if (!p.getProperty("command", "").equalsIgnoreCase("login"))
			return false;
		// The credentials go into the ui properties before login_user_pass, which checks them from
		// there.
		thisSession.uiPUT("user_name", p.getProperty("username", "").trim());
		thisSession.uiPUT("current_password", p.getProperty("password", ""));
		// The previous user's VFS is freed and cleared so the login starts with no file system
		// from an earlier user.
		if (thisSession.uVFS != null)
			thisSession.uVFS.free();
		thisSession.uVFS = null;
		if (thisSession.login_user_pass()) {
			http.this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");
			http.setupSession();
			thisSession.do_event("Logged In.", "PASS", "", true, null);
			String referer = "/";
			// The redirect target comes from a "referer=/" cookie: "Cookie: a=b; referer=/files/x;
			// c=d" gives "/files/x". If several Cookie headers match, the last one wins; without a
			// match the target is "/".
			for (int x = 1; x < http.headers.size(); x++) {
				String data = http.headers.elementAt(x).toString();
				if (data.startsWith("Cookie: ") && data.indexOf("referer=/") >= 0) {
					referer = data.substring(data.indexOf("referer=/") + "referer=".length());
					if (referer.indexOf(";") >= 0)
						referer = referer.substring(0, referer.indexOf(";"));
				}
			}
			http.sendRedirect(Common.url_encode(referer), http.headers);
		} else {
			// A failed login clears the credentials it stored, so nothing of the attempt stays in
			// the session.
			thisSession.uiPUT("user_name", "");
			thisSession.uiPUT("current_password", "");
			http.sendRedirect("/WebInterface/login.html", http.headers);
		}
		// The redirect carries no body.
		http.write_command_http("Content-Length: 0");
		http.write_command_http("");
		return true;
	}

	public boolean emailPassword(Properties p) throws Exception {
		if (!p.getProperty("command", "").equalsIgnoreCase("emailpassword"))
			return false;
		Properties user = Common.loadUser(thisSession.serverGroup(), p.getProperty("username", "").trim(), true);
		// Only users with an email address and a password not stored as a SHA: or MD5: hash get a
		// reminder; those hashed forms are not passed to decode_pass.
		if (user != null && !user.getProperty("email", "").equals("") && !user.getProperty("password", "").startsWith("SHA:") && !user.getProperty("password", "").startsWith("MD5:")) {
			// The template's %user_pass% and %user_name% are filled in before sending.
			String body = Common.replace_str(ServerStatus.SG("emailReminderBodyText"), "%user_pass%", thisSession.common_code.decode_pass(user.getProperty("password", "")));
			body = Common.replace_str(body, "%user_name%", p.getProperty("username", "").trim());
			try {
				String result = Common.send_mail(ServerStatus.SG("discovered_ip"), user.getProperty("email"), "", "", ServerStatus.SG("smtp_from"), ServerStatus.SG("emailReminderSubjectText"), body, ServerStatus.SG("smtp_server"), ServerStatus.SG("smtp_user"), ServerStatus.SG("smtp_pass"), ServerStatus.BG("smtp_ssl"), ServerStatus.BG("smtp_html"), null);
				thisSession.add_log_formatted(LOC.G("Password reminder sent") + ":" + p.getProperty("username", "") + " " + result, "POST");
			} catch (Exception e) {
				// A mail failure is only logged. The same redirect follows whether or not the user
				// exists or the mail went out.
				Common.debug(1, e);
			}
		}
		http.sendRedirect("/WebInterface/login.html", http.headers);
		http.write_command_http("Content-Length: 0");
		http.write_command_http("");
		return true;
	}

	public boolean processItems(Properties p) throws Exception {
		String command = p.getProperty("command", "");
		// A "file" entry holding Properties marks a form upload that has already been stored; the
		// answer is a redirect back to its folder.
		if (p.get("file") instanceof Properties) {
			http.sendRedirect(Common.url_encode(webPath(thisSession.uiSG("current_dir"))), http.headers);
			http.write_command_http("Content-Length: 0");
			http.write_command_http("");
			return true;
		} else if (command.equalsIgnoreCase("login")) {
			return processLogin(p);
		} else if (!p.getProperty("callEvent", "").equals("")) {
			// a form naming a user event: the event's actions (a plug-in) read the form's fields
			thisSession.uiPUT("post_parameters", p);
			// Cleared first so text from an earlier event isn't sent back; whatever the event's
			// actions leave here becomes the plain-text answer.
			thisSession.uiPUT("eventResultText", "");
			thisSession.do_event("Form posted.", "POST", thisSession.uiSG("current_dir"), true, null);
			byte[] b = thisSession.uiSG("eventResultText").getBytes("UTF8");
			http.write_command_http("HTTP/1.1 200 OK");
			http.write_standard_headers();
			http.write_command_http("Content-Type: text/plain;charset=utf-8");
			http.write_command_http("Content-Length: " + b.length);
			http.write_command_http("");
			http.write_command_raw(new String(b, "UTF8"));
			return true;
		} else if (command.equalsIgnoreCase("logout")) {
			// Global session entries are keyed by user_ip + "_" + CrushAuth with the suffixes
			// _user, _pass and _vfs. Removing all three, plus the sessionCache entry, stops that
			// auth value from resuming the session.
			String id = thisSession.uiSG("user_ip") + "_" + thisSession.uiSG("CrushAuth");
			http.globalSessions.remove(id + "_user");
			http.globalSessions.remove(id + "_pass");
			http.globalSessions.remove(id + "_vfs");
			ServerSession.sessionCache.remove(thisSession.uiSG("CrushAuth"));
			thisSession.uiPUT("user_logged_in", "false");
			thisSession.uiPUT("user_name", "");
			thisSession.uiPUT("current_password", "");
			thisSession.do_event("Logged Out.", "QUIT", "", true, null);
			http.sendRedirect("/WebInterface/login.html", http.headers);
			http.write_command_http("Content-Length: 0");
			http.write_command_http("");
			return true;
		} else if (command.equalsIgnoreCase("getXMLListing")) {
			String dir = thisSession.uiSG("current_dir");
			// A "path" field moves current_dir first, and the listing then covers the folder
			// setupCurrentDir settled on.
			if (!p.getProperty("path", "").equals("")) {
				http.sessionHTTP.setupCurrentDir(p.getProperty("path"));
				dir = thisSession.uiSG("current_dir");
			}
			Properties item = thisSession.uVFS.get_item(dir);
			// A missing folder answers 404; a folder without the LIST privilege answers 403.
			if (item == null || !thisSession.check_access_privs(dir, "LIST")) {
				http.write_command_http(item == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 403 Access Denied.");
				http.write_standard_headers();
				http.write_command_http("Content-Length: 0");
				http.write_command_http("");
				return true;
			}
			Vector list = new Vector();
			thisSession.uVFS.getListing(list, dir, false);
			Element listing = new Element("listing");
			listing.setAttribute("path", webPath(dir));
			for (int x = 0; x < list.size(); x++) {
				Properties pp = (Properties) list.elementAt(x);
				// Names hidden by the "L" filters are left out, as in other listings.
				if (!Common.filter_check("L", pp.getProperty("name", ""), ServerStatus.SG("filename_filters_str") + "\r\n" + thisSession.SG("file_filter")))
					continue;
				// Each entry becomes, for example, <item name="a.txt" type="DIR" size="0"
				// modified="..."/>, with the type upper-cased.
				Element e = new Element("item");
				e.setAttribute("name", pp.getProperty("name", ""));
				e.setAttribute("type", pp.getProperty("type", "").toUpperCase());
				e.setAttribute("size", pp.getProperty("size", "0"));
				e.setAttribute("modified", pp.getProperty("modified", "0"));
				listing.addContent(e);
			}
			byte[] b = new XMLOutputter().outputString(listing).getBytes("UTF8");
			http.write_command_http("HTTP/1.1 200 OK");
			// no-cache makes the script fetch a fresh listing each time.
			http.write_command_http("Pragma: no-cache");
			http.write_standard_headers();
			http.write_command_http("Content-Type: text/xml;charset=utf-8");
			http.write_command_http("Content-Length: " + b.length);
			http.write_command_http("");
			http.original_os.write(b);
			http.original_os.flush();
			return true;
		}
		return false;
	}

	/**
	 * Web.html for this user: the title and footer, the user's web buttons (web_buttons, else
	 * every built-in one) as a script array of [kind, name, href], the user's customizations as a
	 * script object, display_alt_logo, the user's message form (once a login when set to always,
	 * else once), and the fields of the user's upload form (named META_ so the upload keeps them).
	 */
	public String webPage(String html) {
		// web_buttons holds {key, value} Properties; when it is null, every built-in button from
		// UserTools is used, with its menuItem value as the href.
		Vector buttons = (Vector) thisSession.user.get("web_buttons");
		if (buttons == null) {
			buttons = new Vector();
			Object[] builtIn = branevik.user.UserTools.getWebButtonValues();
			for (int x = 0; x < builtIn.length; x++) {
				Properties p = new Properties();
				p.put("key", builtIn[x].toString());
				p.put("value", ((branevik.handlers.menuItem) builtIn[x]).getVal().toString());
				buttons.addElement(p);
			}
		}
		String list = "";
		for (int x = 0; x < buttons.size(); x++) {
			String key = ((Properties) buttons.elementAt(x)).getProperty("key", "");
			// A key "kind:name" is split after its first colon, and the kind keeps the colon. For
			// example, "(upload):Upload" with value "/x" gives ["(upload):","Upload","/x"]; a key
			// without a colon gives an empty kind.
			list += (x > 0 ? "," : "") + "[" + js(key.substring(0, key.indexOf(":") + 1)) + "," + js(key.substring(key.indexOf(":") + 1)) + "," + js(((Properties) buttons.elementAt(x)).getProperty("value", "")) + "]";
		}
		Vector custom = (Vector) thisSession.user.get("web_customizations");
		String customs = "";
		// Customizations become a script object literal such as {"color":"red"}.
		for (int x = 0; custom != null && x < custom.size(); x++)
			customs += (x > 0 ? "," : "") + js(((Properties) custom.elementAt(x)).getProperty("key", "")) + ":" + js(((Properties) custom.elementAt(x)).getProperty("value", ""));
		// fillPage runs first, then the user's placeholders are replaced in its result.
		html = Common.replace_str(ServerSessionHTTPWI.fillPage(html), "%web_buttons%", "[" + list + "]");
		html = Common.replace_str(html, "%web_customizations%", "{" + customs + "}");
		html = Common.replace_str(html, "%display_alt_logo%", ServerStatus.SG("display_alt_logo"));
		String message = thisSession.SG("messageForm");
		// The form is shown when it is set and has not been shown in this login, and either it
		// ends in ":always" or its id differs from the id last saved for the user. For example,
		// "welcome" is shown once until the id changes, while "welcome:always" is shown at every
		// login.
		if (!message.equals("") && !thisSession.uiBG("messageFormShown") && (message.endsWith(":always") || !message.split(":")[0].equals(thisSession.SG("messageFormShown")))) {
			// The ui flag keeps a reload within the same login from showing the form again.
			thisSession.uiPUT("messageFormShown", "true");
			html = Common.replace_str(html, "%message_form%", form(message));
			try {
				// The id is written to the stored user, read without the cache, and also into this
				// session's user, so the next check compares against it. A write failure is only
				// logged.
				Properties u = Common.read_user_no_cache(thisSession.serverGroup(), thisSession.uiSG("user_name"));
				u.put("messageFormShown", message.split(":")[0]);
				new Common().write_user(thisSession.serverGroup(), thisSession.uiSG("user_name"), u);
				thisSession.user.put("messageFormShown", message.split(":")[0]);
			} catch (Exception e) {
				Common.debug(1, e);
			}
		}
		// Blanks the placeholder when the form was not shown.
		html = Common.replace_str(html, "%message_form%", "");
		return Common.replace_str(html, "%upload_form%", form(thisSession.SG("uploadForm")));
	}

	/** The fields of the custom form "id:..." (CustomForms) as a table, named META_<name>. */
	String form(String id) {
		Vector forms = ServerStatus.VG("CustomForms");
		for (int x = 0; forms != null && !id.equals("") && x < forms.size(); x++) {
			Properties form = (Properties) forms.elementAt(x);
			// Only the id before the first colon is matched, and the form must carry its entries
			// as a Vector.
			if (form.getProperty("id", "").equals(id.split(":")[0]) && form.get("entries") instanceof Vector) {
				String html = branevik.gui.Preferences.renderForm((Vector) form.get("entries"), null);
				// The rendered form is cut from its first "<table>" to the end of "</table>" (8
				// characters), and each name=" becomes name="META_, so a field named "dept" is
				// posted as "META_dept".
				return Common.replace_str(html.substring(html.indexOf("<table>"), html.indexOf("</table>") + 8), " name=\"", " name=\"META_");
			}
		}
		// Returns "" for a blank id, when there are no CustomForms, or when no form matches.
		return "";
	}

	static String js(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c") + "\"";
	}

	/** The URL path of a folder of the user's file system (below the user's root). */
	String webPath(String dir) {
		String root = thisSession.SG("root_dir");
		// With root "/home/u/", "/home/u/docs/" gives "/docs/"; a folder outside the root is
		// returned unchanged.
		return dir.startsWith(root) ? "/" + dir.substring(root.length()) : dir;
	}
}
