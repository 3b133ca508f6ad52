/*
 * Serves WebDAV methods for one HTTP session against the user's VFS, checking the session's
 * privileges for each verb and writing each answer through reply. Dead properties and locks live
 * in static tables of ServerSessionHTTP5 shared by all sessions. Both are keyed by an item's
 * VFS_URL string (key), so they stay with the file whatever path reaches it, and each change is
 * saved with savePropPatches or saveLockTokens. PROPFIND builds one response per item, merging
 * live properties, unexpired locks and stored dead properties. COPY and MOVE clear the destination
 * through prepareDest and then carry the source's dead properties along with movePatches. href and
 * destPath convert between virtual paths under root_dir and the URL paths clients use.
 */
package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The WebDAV verbs of an HTTP session, through the user's VFS. Properties set by PROPPATCH are
 * kept in ServerSessionHTTP5.proppatches (item url -> {"{ns}name" -> element xml}), locks in
 * ServerSessionHTTP5.locktokens (token -> {url, scope, depth, owner, timeout, expires}).
 */
public class ServerSessionDAV {
	/**
	 * All DAV elements are built in this namespace with the prefix "D".
	 */
	static Namespace D = Namespace.getNamespace("D", "DAV:");
	ServerSession thisSession = null;
	ServerSessionHTTP5 http = null;
	/**
	 * The creationdate format; each instance has its own, set to GMT in the constructor.
	 */
	SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	public ServerSessionDAV(ServerSession thisSession, ServerSessionHTTP5 http) {
		this.thisSession = thisSession;
		this.http = http;
		iso.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void propfind(long http_len_max, String path, String depth) throws Exception {
		// The body is read before any check; null means a 400 has already been sent.
		Element body = readBody(http_len_max);
		if (body == null)
			return;
		VFS uVFS = thisSession.uVFS;
		Properties item = uVFS.get_item(path);
		if (item == null) {
			reply("404 Not Found", null, null);
			return;
		}
		if (!thisSession.check_access_privs(path, "LIST")) {
			reply("403 Access Denied.", null, null);
			return;
		}
		List wanted = null;
		// Without a <prop> element (allprop, or an empty body) wanted stays null, which asks for
		// every property.
		if (body.getChild("prop", D) != null)
			wanted = body.getChild("prop", D).getChildren();
		boolean dir = item.getProperty("type", "").equalsIgnoreCase("DIR");
		// A folder's href always ends in '/', and its children's hrefs are built from it.
		if (dir && !path.endsWith("/"))
			path += "/";
		Element multistatus = new Element("multistatus", D);
		multistatus.addContent(response(item, path, wanted));
		// Depth "0" lists only the item itself. Any other value adds the direct children only,
		// with no deeper levels.
		if (dir && !depth.equals("0")) {
			Vector list = new Vector();
			uVFS.getListing(list, path, false);
			for (int x = 0; x < list.size(); x++) {
				Properties p = (Properties) list.elementAt(x);
				if (!Common.filter_check("L", p.getProperty("name", ""), ServerStatus.SG("filename_filters_str") + "\r\n" + thisSession.SG("file_filter")))
					continue;
				multistatus.addContent(response(p, path + p.getProperty("name") + (p.getProperty("type", "").equalsIgnoreCase("DIR") ? "/" : ""), wanted));
			}
		}
		reply("207 Multi-Status", multistatus, null);
	}

	public void proppatch(long http_len_max, String path, String depth) throws Exception {
		Element body = readBody(http_len_max);
		if (body == null)
			return;
		Properties item = thisSession.uVFS.get_item(path);
		if (item == null) {
			reply("404 Not Found", null, null);
			return;
		}
		if (!thisSession.check_access_privs(path, "STOR")) {
			reply("403 Access Denied.", null, null);
			return;
		}
		// Properties are keyed by the item's url so they follow the file rather than the path
		// used.
		String url = key(item);
		Element done = new Element("prop", D);
		// The whole read-modify-write of the table is done under its lock, so concurrent
		// PROPPATCHes can't drop each other's changes.
		synchronized (ServerSessionHTTP5.proppatches) {
			Properties dead = (Properties) ServerSessionHTTP5.proppatches.get(url);
			if (dead == null)
				dead = new Properties();
			List updates = body.getChildren();
			for (int x = 0; x < updates.size(); x++) {
				Element update = (Element) updates.get(x);
				if (update.getChild("prop", D) == null)
					continue;
				List props = update.getChild("prop", D).getChildren();
				for (int xx = 0; xx < props.size(); xx++) {
					Element prop = (Element) props.get(xx);
					// The name is stored in the form "{namespace}local", for example
					// "{DAV:}displayname".
					String name = "{" + prop.getNamespaceURI() + "}" + prop.getName();
					// Children are applied in document order: <set> stores the element's XML and
					// any other child removes the name, so a later set or remove of the same name
					// wins.
					if (update.getName().equals("set"))
						dead.put(name, new XMLOutputter().outputString(prop));
					else
						dead.remove(name);
					// Every named property is reported as 200 OK; no single property fails on its
					// own.
					done.addContent(new Element(prop.getName(), prop.getNamespace()));
				}
			}
			ServerSessionHTTP5.proppatches.put(url, dead);
			http.savePropPatches();
		}
		Element response = new Element("response", D);
		response.addContent(new Element("href", D).setText(href(path)));
		response.addContent(propstat(done, "200 OK"));
		reply("207 Multi-Status", new Element("multistatus", D).addContent(response), null);
	}

	public String delete(String path, String error_message) throws Exception {
		Properties item = thisSession.uVFS.get_item(path);
		if (item == null) {
			reply("404 Not Found", null, null);
			return error_message;
		}
		boolean dir = item.getProperty("type", "").equalsIgnoreCase("DIR");
		String url = key(item);
		// Folders need RMD and files need DELE; either a missing privilege or a failed delete
		// answers 403.
		if (!thisSession.check_access_privs(path, dir ? "RMD" : "DELE") || !thisSession.delete_item(path, item, true)) {
			thisSession.uVFS.reset();
			reply("403 Access Denied.", null, null);
			// error_message collects failures and is returned to the caller.
			return error_message + LOC.G("Delete failed") + ":" + path;
		}
		thisSession.uVFS.reset();
		// A folder's url ends in '/', so the dead properties of everything beneath it are dropped
		// too.
		movePatches(url, null, false);
		reply("204 No Content", null, null);
		return error_message;
	}

	/**
	 * An ACL request may carry another user's name and password ("username = ...; password =
	 * ...;"): the session changes to that user. Other access lists are not taken.
	 */
	public void acl(long http_len_max, String path) throws Exception {
		// The body is taken as plain text, or "" when no length was sent.
		String xml = http_len_max > 0 ? http.get_raw_http_command((int) http_len_max) : "";
		// Both markers must be present and changeUser must return a result for a 200; anything
		// else is 403.
		if (xml.indexOf("username = ") >= 0 && xml.indexOf("password = ") >= 0 && http.changeUser(xml) != null)
			reply("200 OK", null, null);
		else
			reply("403 Access Denied.", null, null);
	}

	public void copy(String path, String destination, String overwrite) throws Exception {
		VFS uVFS = thisSession.uVFS;
		Properties item = uVFS.get_item(path);
		String dest = destPath(destination);
		if (item == null) {
			reply("404 Not Found", null, null);
			return;
		}
		boolean dir = item.getProperty("type", "").equalsIgnoreCase("DIR");
		// The source needs RETR; the destination needs MKD for a folder or STOR for a file.
		if (!thisSession.check_access_privs(path, "RETR") || !thisSession.check_access_privs(dest, dir ? "MKD" : "STOR")) {
			reply("403 Access Denied.", null, null);
			return;
		}
		Properties destItem = uVFS.get_item(dest);
		// Copying an item onto itself, judged by url, is refused.
		if (destItem != null && key(destItem).equals(key(item))) {
			reply("403 Access Denied.", null, null);
			return;
		}
		// When prepareDest fails it has already sent the answer.
		if (!prepareDest(dest, destItem, overwrite))
			return;
		boolean ok = false;
		try {
			// An exception during the copy is logged and counts as a failure.
			ok = copyAll(path, item, dest);
		} catch (Exception e) {
			Common.debug(1, e);
		}
		uVFS.reset();
		if (ok && uVFS.get_item(dest) != null)
			movePatches(key(item), key(uVFS.get_item(dest)), true);
		// 201 when the destination was new, 204 when it replaced an existing item.
		reply(!ok ? "403 Access Denied." : destItem == null ? "201 Created" : "204 No Content", null, null);
	}

	public String mkcol(String path, String error_message) throws Exception {
		VFS uVFS = thisSession.uVFS;
		// MKCOL with a body is refused with 415, after the body is drained.
		if (http.http_len_max > 0) {
			http.get_raw_http_command((int) http.http_len_max);
			reply("415 Unsupported Media Type", null, null);
			return error_message;
		}
		if (!path.endsWith("/"))
			path += "/";
		Properties parent = uVFS.get_item_parent(path);
		// The checks run in order: an existing item gives 405, a missing parent gives 409, and
		// then the privilege and mkdir decide between 201 and 403.
		if (uVFS.get_item(path) != null) {
			reply("405 Method Not Allowed", null, null);
		} else if (parent == null) {
			reply("409 Conflict", null, null);
		} else if (thisSession.check_access_privs(path, "MKD") && new VFS_URL(parent, uVFS).mkdir()) {
			uVFS.reset();
			reply("201 Created", null, null);
		} else {
			reply("403 Access Denied.", null, null);
			error_message += LOC.G("Make folder failed") + ":" + path;
		}
		return error_message;
	}

	public void lock(long http_len_max, String path, String depth) throws Exception {
		Element body = readBody(http_len_max);
		if (body == null)
			return;
		VFS uVFS = thisSession.uVFS;
		// STOR is needed for every lock, refreshes included.
		if (!thisSession.check_access_privs(path, "STOR")) {
			reply("403 Access Denied.", null, null);
			return;
		}
		Properties item = uVFS.get_item(path);
		String ifHeader = header("If");
		// A refresh has no body and an If header on an existing item. For example, "If:
		// (<opaquelocktoken:x>)" yields the token "opaquelocktoken:x".
		if (item != null && http_len_max <= 0 && ifHeader.indexOf("<") >= 0) {
			String token = ifHeader.substring(ifHeader.indexOf("<") + 1, ifHeader.indexOf(">", ifHeader.indexOf("<")));
			Properties lock = (Properties) ServerSessionHTTP5.locktokens.get(token);
			// An unknown token, or one held on another item, gives 412.
			if (lock == null || !lock.getProperty("url").equals(key(item))) {
				reply("412 Precondition Failed", null, null);
				return;
			}
			// A refresh pushes expires ahead by the lock's own timeout in seconds; the timeout
			// itself is unchanged.
			lock.put("expires", "" + (System.currentTimeMillis() + Long.parseLong(lock.getProperty("timeout")) * 1000));
			http.saveLockTokens();
			reply("200 OK", new Element("prop", D).addContent(new Element("lockdiscovery", D).addContent(activelock(token, lock))), null);
			return;
		}
		boolean created = false;
		// Locking an unmapped url creates an empty file first, which needs an existing parent
		// folder.
		if (item == null) {
			if (uVFS.get_item_parent(path) == null) {
				reply("409 Conflict", null, null);
				return;
			}
			created = http.doPutFile(0, false, http.headers, null);
			item = uVFS.get_item(path);
			if (item == null) {
				reply("403 Access Denied.", null, null);
				return;
			}
		}
		// The lock is exclusive unless the request's lockscope names shared; a missing lockscope
		// also means exclusive.
		boolean exclusive = body.getChild("lockscope", D) == null || body.getChild("lockscope", D).getChild("shared", D) == null;
		Vector held = locks(key(item));
		// A new exclusive lock conflicts with any unexpired lock; a shared one conflicts only with
		// exclusive locks. So two shared locks can coexist, but a shared lock followed by an
		// exclusive one gives 423.
		for (int x = 0; x < held.size(); x++) {
			if (exclusive || ((Properties) ((Object[]) held.elementAt(x))[1]).getProperty("scope").equals("exclusive")) {
				reply("423 Locked", null, null);
				return;
			}
		}
		// The default is 3600 s. "Second-600, Infinite" gives 600; "Infinite" alone or a bad
		// number keeps 3600.
		long timeout = 3600;
		String t = header("Timeout");
		if (t.indexOf("Second-") >= 0) {
			t = t.substring(t.indexOf("Second-") + "Second-".length());
			try {
				timeout = Long.parseLong(t.indexOf(",") >= 0 ? t.substring(0, t.indexOf(",")).trim() : t.trim());
			} catch (Exception e) {
			}
		}
		Properties lock = new Properties();
		lock.put("url", key(item));
		lock.put("scope", exclusive ? "exclusive" : "shared");
		lock.put("depth", depth);
		lock.put("timeout", "" + timeout);
		lock.put("expires", "" + (System.currentTimeMillis() + timeout * 1000));
		if (body.getChild("owner", D) != null)
			lock.put("owner", new XMLOutputter().outputString(body.getChild("owner", D)));
		String token = "opaquelocktoken:" + java.util.UUID.randomUUID();
		ServerSessionHTTP5.locktokens.put(token, lock);
		http.saveLockTokens();
		// 201 when the lock created the file; the token is returned in the Lock-Token header.
		reply(created ? "201 Created" : "200 OK", new Element("prop", D).addContent(new Element("lockdiscovery", D).addContent(activelock(token, lock))), "Lock-Token: <" + token + ">");
	}

	public void unlock(String path) throws Exception {
		// "<opaquelocktoken:x>" has its brackets turned to spaces and trimmed; the token alone
		// picks the lock, whatever the path.
		String token = header("Lock-Token").replace('<', ' ').replace('>', ' ').trim();
		// An unknown token gives 409.
		if (ServerSessionHTTP5.locktokens.remove(token) == null) {
			reply("409 Conflict", null, null);
			return;
		}
		http.saveLockTokens();
		reply("204 No Content", null, null);
	}

	public String move(String destination, String error_message, String overwrite) throws Exception {
		VFS uVFS = thisSession.uVFS;
		// The source is the session's current_dir rather than a parameter.
		String path = thisSession.uiSG("current_dir");
		Properties item = uVFS.get_item(path);
		String dest = destPath(destination);
		if (item == null) {
			reply("404 Not Found", null, null);
			return error_message;
		}
		boolean dir = item.getProperty("type", "").equalsIgnoreCase("DIR");
		if (dir && !dest.endsWith("/"))
			dest += "/";
		// The source needs RNFR and the destination needs RNTO.
		if (!thisSession.check_access_privs(path, "RNFR") || !thisSession.check_access_privs(dest, "RNTO")) {
			reply("403 Access Denied.", null, null);
			return error_message + LOC.G("Move failed") + ":" + path;
		}
		Properties destItem = uVFS.get_item(dest);
		if (destItem != null && key(destItem).equals(key(item))) {
			reply("403 Access Denied.", null, null);
			return error_message + LOC.G("Move failed") + ":" + path;
		}
		if (!prepareDest(dest, destItem, overwrite))
			return error_message;
		// The url is taken before the rename, while it still names the old location.
		String url = key(item);
		// renameTo receives the destination's parent item, as mkdir and the copy stream do
		// elsewhere in this class.
		if (!new VFS_URL(item, uVFS).renameTo(new VFS_URL(uVFS.get_item_parent(dest), uVFS))) {
			reply("403 Access Denied.", null, null);
			return error_message + LOC.G("Move failed") + ":" + path;
		}
		uVFS.reset();
		// Dead properties move (keep false) to the new url, and a folder's children follow by url
		// prefix.
		if (uVFS.get_item(dest) != null)
			movePatches(url, key(uVFS.get_item(dest)), false);
		reply(destItem == null ? "201 Created" : "204 No Content", null, null);
		return error_message;
	}

	/**
	 * False (with the answer sent) when the destination of a COPY or MOVE can't be taken: its
	 * folder is missing, or it exists and may not be (or can't be) replaced.
	 */
	boolean prepareDest(String dest, Properties destItem, String overwrite) throws Exception {
		// A missing parent folder gives 409.
		if (thisSession.uVFS.get_item_parent(dest) == null) {
			reply("409 Conflict", null, null);
			return false;
		}
		if (destItem == null)
			return true;
		boolean dir = destItem.getProperty("type", "").equalsIgnoreCase("DIR");
		// "Overwrite: F" on an existing destination gives 412; T or no header lets it be replaced.
		if (overwrite.equalsIgnoreCase("F")) {
			reply("412 Precondition Failed", null, null);
			return false;
		}
		// The existing destination is removed recursively, which needs RMD for a folder or DELE
		// for a file.
		if (!thisSession.check_access_privs(dest, dir ? "RMD" : "DELE") || !deleteAll(dest, destItem)) {
			thisSession.uVFS.reset();
			reply("403 Access Denied.", null, null);
			return false;
		}
		thisSession.uVFS.reset();
		return true;
	}

	boolean deleteAll(String path, Properties item) throws Exception {
		// Deletion is depth-first: children go before their folder, and it stops at the first
		// failure, leaving what was already deleted gone.
		if (item.getProperty("type", "").equalsIgnoreCase("DIR")) {
			if (!path.endsWith("/"))
				path += "/";
			Vector list = new Vector();
			thisSession.uVFS.getListing(list, path, true);
			for (int x = 0; x < list.size(); x++) {
				Properties p = (Properties) list.elementAt(x);
				if (!deleteAll(path + p.getProperty("name"), p))
					return false;
			}
		}
		return new VFS_URL(item, thisSession.uVFS).delete();
	}

	boolean copyAll(String path, Properties item, String dest) throws Exception {
		VFS uVFS = thisSession.uVFS;
		if (item.getProperty("type", "").equalsIgnoreCase("DIR")) {
			if (!path.endsWith("/"))
				path += "/";
			if (!dest.endsWith("/"))
				dest += "/";
			Vector list = new Vector();
			uVFS.getListing(list, path, true);
			// The folder is created before its children are copied into it, recursively; the copy
			// stops at the first failure.
			if (!new VFS_URL(uVFS.get_item_parent(dest), uVFS).mkdir())
				return false;
			uVFS.reset();
			for (int x = 0; x < list.size(); x++) {
				Properties p = (Properties) list.elementAt(x);
				if (!copyAll(path + p.getProperty("name"), p, dest + p.getProperty("name")))
					return false;
			}
			return true;
		}
		VFS_URL in = new VFS_URL(item, uVFS);
		VFS_URL out = new VFS_URL(uVFS.get_item_parent(dest), uVFS);
		try {
			in.getInputStream();
			out.getOutputStream(true, true);
			// Files are streamed in 32 KB chunks, and the finally block closes both ends even when
			// the copy fails.
			byte[] b = new byte[32768];
			int bytes_read = 0;
			while ((bytes_read = in.read(b)) > 0)
				out.write(b, 0, bytes_read);
		} finally {
			in.close();
			out.close();
		}
		return true;
	}

	/** Moves (or copies, with keep) the stored properties of an item and of what is below it. */
	void movePatches(String from, String to, boolean keep) throws Exception {
		boolean changed = false;
		// The loop walks a clone of the keys, so entries can be removed and added during it.
		Enumeration keys = ((Properties) ServerSessionHTTP5.proppatches.clone()).keys();
		while (keys.hasMoreElements()) {
			String k = keys.nextElement().toString();
			// A prefix match applies only when from ends in '/'. For example, with from "u/a/" the
			// key "u/a/b.txt" becomes to + "b.txt". A null to just drops the properties.
			if (k.equals(from) || (from.endsWith("/") && k.startsWith(from))) {
				Properties p = (Properties) ServerSessionHTTP5.proppatches.get(k);
				if (!keep)
					ServerSessionHTTP5.proppatches.remove(k);
				if (to != null)
					ServerSessionHTTP5.proppatches.put(to + k.substring(from.length()), keep ? p.clone() : p);
				changed = true;
			}
		}
		if (changed)
			http.savePropPatches();
	}

	/** The unexpired locks on an item url: Object[] {token, lock}. */
	Vector locks(String url) {
		Vector v = new Vector();
		Enumeration keys = ServerSessionHTTP5.locktokens.keys();
		while (keys.hasMoreElements()) {
			String token = keys.nextElement().toString();
			Properties lock = (Properties) ServerSessionHTTP5.locktokens.get(token);
			// Expired locks are skipped but left in the table; a lock with no expires counts as
			// expired.
			if (lock != null && lock.getProperty("url", "").equals(url) && Long.parseLong(lock.getProperty("expires", "0")) > System.currentTimeMillis())
				v.addElement(new Object[] { token, lock });
		}
		return v;
	}

	Element activelock(String token, Properties lock) throws Exception {
		Element a = new Element("activelock", D);
		a.addContent(new Element("locktype", D).addContent(new Element("write", D)));
		a.addContent(new Element("lockscope", D).addContent(new Element(lock.getProperty("scope"), D)));
		a.addContent(new Element("depth", D).setText(lock.getProperty("depth")));
		if (lock.getProperty("owner") != null)
			a.addContent(parse(lock.getProperty("owner")));
		a.addContent(new Element("timeout", D).setText("Second-" + lock.getProperty("timeout")));
		a.addContent(new Element("locktoken", D).addContent(new Element("href", D).setText(token)));
		return a;
	}

	Element response(Properties item, String path, List wanted) throws Exception {
		boolean dir = item.getProperty("type", "").equalsIgnoreCase("DIR");
		// The modified time in ms is shifted by webdav_timezone hours (2 adds 7,200,000 ms). The
		// result is used for both creationdate and getlastmodified.
		Date modified = new Date(Long.parseLong(item.getProperty("modified", "0")) + (long) (STOR_handler.number("webdav_timezone") * 3600000));
		Vector props = new Vector();
		props.addElement(new Element("displayname", D).setText(item.getProperty("name", "")));
		props.addElement(new Element("creationdate", D).setText(iso.format(modified)));
		props.addElement(new Element("getlastmodified", D).setText(http.sessionHTTP.sdf_rfc1123.format(modified)));
		Element type = new Element("resourcetype", D);
		if (dir)
			type.addContent(new Element("collection", D));
		props.addElement(type);
		// getcontentlength is given only for files.
		if (!dir)
			props.addElement(new Element("getcontentlength", D).setText(item.getProperty("size", "0")));
		Element supported = new Element("supportedlock", D);
		// Both exclusive and shared write locks are advertised.
		for (int x = 0; x < 2; x++) {
			Element entry = new Element("lockentry", D);
			entry.addContent(new Element("lockscope", D).addContent(new Element(x == 0 ? "exclusive" : "shared", D)));
			entry.addContent(new Element("locktype", D).addContent(new Element("write", D)));
			supported.addContent(entry);
		}
		props.addElement(supported);
		Element discovery = new Element("lockdiscovery", D);
		Vector held = locks(key(item));
		for (int x = 0; x < held.size(); x++) {
			Object[] o = (Object[]) held.elementAt(x);
			discovery.addContent(activelock(o[0].toString(), (Properties) o[1]));
		}
		props.addElement(discovery);
		Properties dead = (Properties) ServerSessionHTTP5.proppatches.get(key(item));
		// Stored dead properties are parsed back from their XML and listed with the live ones.
		Enumeration keys = dead == null ? new Vector().elements() : dead.keys();
		while (keys.hasMoreElements())
			props.addElement(parse(dead.getProperty(keys.nextElement().toString())));

		Element found = new Element("prop", D);
		Element missing = new Element("prop", D);
		for (int x = 0; wanted == null && x < props.size(); x++)
			found.addContent((Element) props.elementAt(x));
		for (int x = 0; wanted != null && x < wanted.size(); x++) {
			Element w = (Element) wanted.get(x);
			Element p = null;
			// A wanted property matches on local name and namespace URI; the first match is used.
			for (int xx = 0; p == null && xx < props.size(); xx++) {
				Element e = (Element) props.elementAt(xx);
				if (e.getName().equals(w.getName()) && e.getNamespaceURI().equals(w.getNamespaceURI()))
					p = e;
			}
			if (p != null)
				found.addContent(p);
			else
				missing.addContent(new Element(w.getName(), w.getNamespace()));
		}
		Element response = new Element("response", D);
		response.addContent(new Element("href", D).setText(href(path)));
		// The 200 block appears when something was found, or when nothing is missing, so an item
		// always has at least one propstat. Unknown names are listed in a 404 block.
		if (found.getChildren().size() > 0 || missing.getChildren().size() == 0)
			response.addContent(propstat(found, "200 OK"));
		if (missing.getChildren().size() > 0)
			response.addContent(propstat(missing, "404 Not Found"));
		return response;
	}

	Element propstat(Element prop, String status) {
		Element propstat = new Element("propstat", D);
		propstat.addContent(prop);
		propstat.addContent(new Element("status", D).setText("HTTP/1.1 " + status));
		return propstat;
	}

	/** The request body as XML (an empty propfind when there is none); null when it isn't XML (400 sent). */
	Element readBody(long http_len_max) throws Exception {
		// An empty body becomes an empty propfind, which asks for every property.
		String xml = http_len_max > 0 ? http.get_raw_http_command((int) http_len_max) : "";
		if (xml.trim().equals(""))
			return new Element("propfind", D);
		try {
			SAXBuilder builder = new SAXBuilder();
			// Every external entity resolves to empty input, so no DTD or entity is fetched while
			// parsing.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			return builder.build(new StringReader(xml)).getRootElement();
		} catch (Exception e) {
			Common.debug(2, e);
			reply("400 Bad Request", null, null);
			return null;
		}
	}

	Element parse(String xml) throws Exception {
		// The element is detached from its document so it can be added to another.
		return (Element) new SAXBuilder().build(new StringReader(xml)).getRootElement().detach();
	}

	/** The value of a request header, "" when absent. */
	String header(String name) {
		// Starts at index 1 and matches the name case-insensitively; the first match wins,
		// trimmed.
		for (int x = 1; x < http.headers.size(); x++) {
			String data = http.headers.elementAt(x).toString();
			if (data.toUpperCase().startsWith(name.toUpperCase() + ":"))
				return data.substring(data.indexOf(":") + 1).trim();
		}
		return "";
	}

	/** The identity of an item across users and paths: its url. */
	String key(Properties item) {
		return new VFS_URL(item, thisSession.uVFS).toString();
	}

	/** The URL path of a virtual path (below the user's root). */
	String href(String path) {
		String root = thisSession.SG("root_dir");
		// With root "/home/u/", "/home/u/docs/" gives "/docs/"; then the proxy prefix is added and
		// the whole path is URL-encoded.
		if (path.startsWith(root))
			path = "/" + path.substring(root.length());
		return Common.url_encode(http.proxy + path);
	}

	/** The virtual path of a Destination header (a URL, or a path below the user's root). */
	String destPath(String destination) {
		String path = destination;
		if (path.indexOf("://") >= 0) {
			path = path.substring(path.indexOf("://") + 3);
			path = path.indexOf("/") >= 0 ? path.substring(path.indexOf("/")) : "/";
		}
		if (!http.proxy.equals("") && path.startsWith(http.proxy))
			path = path.substring(http.proxy.length());
		if (!path.startsWith("/"))
			path = "/" + path;
		String root = thisSession.SG("root_dir");
		// The root check ignores case, so a path already under the root is kept as it is.
		if (!path.toUpperCase().startsWith(root.toUpperCase()))
			path = root + path.substring(1);
		return path;
	}

	void reply(String status, Element xml, String header) throws Exception {
		// The XML is written as a whole document; without XML the body is empty.
		byte[] b = xml == null ? new byte[0] : new XMLOutputter().outputString(new Document(xml)).getBytes("UTF8");
		http.write_command_http("HTTP/1.1 " + status);
		http.write_command_http("Pragma: no-cache");
		http.write_standard_headers();
		// An extra header, such as Lock-Token, goes before the length.
		if (header != null)
			http.write_command_http(header);
		if (xml != null)
			http.write_command_http("Content-Type: text/xml;charset=utf-8");
		http.write_command_http("Content-Length: " + b.length);
		http.write_command_http("");
		http.original_os.write(b);
		http.original_os.flush();
	}
}
