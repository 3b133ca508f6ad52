/*
 * Serves one HTTP connection for the file server, reading request headers and answering until the
 * socket closes or `done` is set. `run` loops: `getHeaders` leaves `original_is` just past the
 * blank line and may start a chunk-decoder thread. `handle_http_requests` then picks a route:
 * web-interface static files, the older `ServerSessionHTTP` path, mini URLs, cookie,
 * trusted-header, Basic or query-string login, and finally WebDAV helpers, POST processing,
 * directory pages or `doServeFile`. State shared across the connection lives in `thisSession`'s
 * user map (`uiPUT`/`uiSG`), in the `done`/`keepGoing` flags and in the JVM-wide "httpSessions"
 * Properties keyed by user_ip_id_user/pass/vfs. `write_command_http` is the single header writer:
 * it expands variables, logs each line and, once per flagged request, appends the session cookie.
 */
package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;
import branevik.handlers.IdlerKiller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

/**
 * Each instance wraps the socket handed to its constructor and runs its request loop on whichever
 * thread calls `run`.
 */
public class ServerSessionHTTP5 implements Runnable {

	/**
	 * These three maps are static, so every connection in the JVM shares them.
	 * `handle_http_requests` loads each lazily from the backup folder, and the matching save
	 * method writes it back.
	 */
	static Properties proppatches = null;
	static Properties locktokens = null;
	static Properties publicpasswords = null;

	

	/**
	 * Sizes the header buffer, the PUT and upload read blocks and the two halves of the upload
	 * search buffer. `findSeparator` assumes the second half of that buffer starts exactly at this
	 * offset.
	 */
	public int bufferSize = 32766;
	/**
	 * Reused by `getHeaders` and by line-mode `get_raw_http_command`. Its contents are only valid
	 * up to the count returned by the latest read.
	 */
	byte[] headerBytes = new byte[bufferSize];
	public ServerSession thisSession = null;
	public Thread this_thread = null;
	public Socket sock = null;
	public OutputStream original_os = null;
	public BufferedInputStream original_is = null;
	/**
	 * Reset to true at the top of every loop pass. OPTIONS and refused WebDAV requests clear it,
	 * after which `handle_http_requests` drains any body and ends the connection.
	 */
	public boolean keepGoing = true;
	SimpleDateFormat lastModifiedSDF = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
	/**
	 * Idle limit, in seconds, for `idleChecker`: 5 * 60 = 300 s of blocking in a read before
	 * `do_kill` runs.
	 */
	int timeoutSeconds = 5 * 60;
	/**
	 * Ends the `run` loop after the current request. It also switches `write_standard_headers`
	 * from Keep-Alive to close, so it must be set before those headers are written.
	 */
	boolean done = false;
	RETR_handler retr = new RETR_handler();
	STOR_handler stor = null;
	Thread stor_Thread = null;
	/**
	 * Holds an Expires line for web-interface assets. `doServeFile` writes it once and then clears
	 * it, so it never leaks into a later response.
	 */
	String cacheHeader = "";
	/**
	 * Same object as the "httpSessions" system property, so logins made on one connection can be
	 * found by a later connection that presents the same cookie and IP.
	 */
	Properties globalSessions = null;
	/**
	 * Set when the request carried no CrushAuth cookie. The next `write_command_http` call then
	 * adds a Set-Cookie line and clears the flag.
	 */
	boolean writeCookieAuth = false;
	String hostString = "";
	String domain = "";
	Properties server_item;
	/**
	 * Normalised by the constructor to either empty or "/name" with no trailing slash.
	 * `getHeaders` strips it from request paths and `getBaseUrl` and `sendHttpsRedirect` put it
	 * back.
	 */
	String proxy = "";
	/**
	 * Last-modified time of mime_types.txt when `mimes` was last built; `updateMimes` reloads only
	 * when the file's time differs.
	 */
	long mimesModified = 0;
	/**
	 * Maps an upper-case extension including its dot, such as ".HTML", to a content type. An
	 * unknown extension is served under the "*" key.
	 */
	Properties mimes = new Properties();
	String server_header = LOC.G("BraneVik HTTP5 Server");
	Vector headers = null;
	ServerSessionAJAX ssa = null;
	ServerSessionDAV ssd = null;
	String CRLF = "\r\n";
	Common common_code = null;
	ServerStatus server_status_frame = null;
	boolean sniffer = false;
	String userAgent = "";
	String cookies = "";
	ServerSessionHTTP sessionHTTP = null;

	/**
	 * Either "; secure" on HTTPS listeners or empty. It is appended to every Set-Cookie so cookies
	 * issued over HTTPS are not sent back over plain HTTP.
	 */
	String secureCookie = "";

	/**
	 * Content-Length of the current request, reset to 0 each request. It stays 0 when the header
	 * is absent or unparseable, which the body readers treat as "no length".
	 */
	long http_len_max = 0;

	/**
	 * True when the reverse-proxy setting began with "!". `getBaseUrl` then builds HTTPS links
	 * even though this listener may be plain HTTP.
	 */
	boolean reverseProxyHttps = false;

	/**
	 * Thread that decodes a chunked request body. `run` interrupts and joins it after each request
	 * so the next request reads from the real socket stream again.
	 */
	Thread chunkThread = null;

	/**
	 * Builds a `ServerSessionHTTP` and a `ServerSession` from the same arguments and points the
	 * former at the latter. Both paths then share one user map, log and VFS.
	 */
	public ServerSessionHTTP5(Socket sock, ServerStatus server_status_frame, int user_number, String user_ip, int listen_port, String listen_ip, String listen_ip_port, Properties server_item, Properties linked_server) {
		sessionHTTP = new ServerSessionHTTP(sock, server_status_frame, user_number, user_ip, listen_port, listen_ip, listen_ip_port, server_item, linked_server);
		this.server_status_frame = server_status_frame;
		// The version suffix is added only when the localised header still equals the default
		// text, so a customised server name is left as it is.
		if (server_header.equals("BraneVik HTTP5 Server"))
			server_header += " " + ServerStatus.siSG("version_info_str");
		this.sock = sock;
		this.server_item = server_item;
		// The global session map is created on first use and stored in system properties, so every
		// connection and handler can reach the same instance.
		if (System.getProperties().get("httpSessions") == null)
			System.getProperties().put("httpSessions", new Properties());
		globalSessions = (Properties) System.getProperties().get("httpSessions");
		thisSession = new ServerSession(sock, server_status_frame, user_number, user_ip, listen_port, listen_ip, listen_ip_port, server_item, linked_server);
		sessionHTTP.thisSession = thisSession;
		common_code = thisSession.common_code;
		// Records the constructing thread. `give_thread_pointer` later replaces it with the thread
		// that actually runs the session.
		thisSession.give_thread_pointer(Thread.currentThread());
		thisSession.uiPUT("dont_read", "true");
		thisSession.uiPUT("dont_write", "true");
		
		// Example: a setting of "!app/" sets `reverseProxyHttps` and ends as "/app". An empty
		// setting becomes "/" and then loses its trailing slash, ending as "".
		proxy = thisSession.server_item.getProperty("httpReverseProxy", "");

		if( proxy.startsWith("!") ){
			proxy  = proxy.substring(1);
			reverseProxyHttps=true;
		}
		if( !proxy.startsWith("/") ){
			proxy = "/" + proxy;
		}
		if( proxy.endsWith("/") ){
			proxy  = proxy.substring(0, proxy.length()-1);
		}
	}

	/**
	 * Logs the accept, registers the user with the status frame and starts an `IdlerKiller`, then
	 * serves requests until the socket drops or `done` is set. The disconnect event, log line and
	 * `do_kill` run whatever the exit path.
	 */
	public void run() {
		try {
			thisSession.add_log("[" + server_item.getProperty("serverType", "ftp") + ":" + server_item.getProperty("ip", "0.0.0.0") + ":" + server_item.getProperty("port", "21") + "][" + thisSession.uiSG("user_number") + "] " + SG("Accepting connection from") + ": " + thisSession.uiSG("user_ip") + ":" + sock.getPort() + CRLF, "ACCEPT");
			thisSession.uiPUT("login_date", new java.util.Date().toString());
			server_status_frame.hold_user_pointer(thisSession.user_info);
			thisSession.thread_killer_item = new IdlerKiller(thisSession, (new Date().getTime()), 2, Thread.currentThread());
			original_os = sock.getOutputStream();

			original_is = new BufferedInputStream(sock.getInputStream());
			sessionHTTP.original_is = original_is;
			sessionHTTP.original_os = original_os;

			// Setting `sock` to null, as the admin-session hand-offs do, also ends this loop
			// without closing the socket, which then belongs to the admin code.
			while (sock != null && sock.isConnected() && !done) {

				// `delayInterval` grows by 1000 ms after each 404 when slow_directory_scanners is
				// on, so repeated misses on one connection are answered ever more slowly.
				Thread.sleep(thisSession.delayInterval);
				keepGoing = true;
				thisSession.shareVFS = true;

				// A pending refresh discards the cached VFS and re-verifies the stored name and
				// password. A failed check ends the connection.
				if (thisSession.uiBG("refresh_user")) {
					thisSession.uiPUT("refresh_user", "false");
					if (thisSession.uVFS != null)
						thisSession.uVFS.free();
					thisSession.uVFS = null;
					if (!thisSession.verify_user(thisSession.uiSG("user_name"), thisSession.uiSG("current_password")))
						break;
				}
				// Recomputed for every request because `server_item` can change while the
				// connection stays open.
				if (thisSession.server_item.getProperty("serverType", "FTP").toUpperCase().equals("HTTPS"))
					secureCookie = "; secure";
				else
					secureCookie = "";

				handle_http_requests();
				// A copy is taken because the decoder nulls `chunkThread` itself when it finishes.
				// The interrupt cuts short its 10 s wait, and the join guarantees it has restored
				// `original_is` before the next `getHeaders`.
				Thread decoder = chunkThread;
				if( decoder!=null ){
					try{decoder.interrupt();decoder.join();}catch(Exception e){};
				}
				chunkThread = null;
			}
			if (sock != null)
				sock.close();
		} catch (Exception e) {
			Common.debug(2, e);
			thisSession.uiPUT("dieing", "true");
		}

		// Guards the "Disconnected." event so it fires only once, even if another path already
		// marked the disconnect.
		if (!thisSession.uiBG("didDisconnect")) {
			thisSession.uiPUT("didDisconnect", "true");
			thisSession.do_event("Disconnected.", "QUIT", "", true, null);
		}

		thisSession.add_log("[" + thisSession.uiSG("user_number") + ":" + thisSession.uiSG("user_name") + ":" + thisSession.uiSG("user_ip") + "] *" + SG("Disconnected") + ".*", "QUIT");
		thisSession.uiPUT("dieing", "true");
		do_kill();
	}

	public void give_thread_pointer(Thread this_thread) {
		this.this_thread = this_thread;
		thisSession.this_thread = this_thread;
	}

	/**
	 * Stops any upload first by flagging the STOR handler and interrupting its thread, then
	 * records a QUIT command and tears down the shared session. `idleChecker` also calls this when
	 * a read stalls.
	 */
	public void do_kill() {
		if (stor != null)
			stor.die_now = true;
		if (stor_Thread != null)
			stor_Thread.interrupt();

		addSessionCommand("QUIT", "");
		thisSession.do_kill();
	}
	
	/**
	 * Handles one request whose headers `getHeaders` has already read. Early exits cover static
	 * web files, the older handler, sniffers and mini URLs. Login is then resolved from cookie,
	 * trusted headers, Basic auth or `u=`/`p=` query parameters, with anonymous as the fallback.
	 * The request is finally dispatched by method. Any body must be consumed here or by the called
	 * handler so the next request starts at a header.
	 */
	public void handle_http_requests() throws Exception {
		// Read once per JVM with Java serialization. When the backup file is absent an empty map
		// is used, so later lookups never see null.
		if( proppatches==null && new File(System.getProperty("branevik.backup") + "backup/proppatches.prop").exists() ){
			ObjectInputStream ois = new ObjectInputStream( new FileInputStream( new File(System.getProperty("branevik.backup") + "backup/proppatches.prop") ));
			proppatches = (Properties)ois.readObject();
			ois.close();
		}
		if( proppatches==null )
			proppatches = new Properties();
		
		if( locktokens==null && new File(System.getProperty("branevik.backup") + "backup/locktokens.prop").exists() ){
			ObjectInputStream ois = new ObjectInputStream( new FileInputStream( new File(System.getProperty("branevik.backup") + "backup/locktokens.prop") ));
			locktokens = (Properties)ois.readObject();
			ois.close();
		}
		if(locktokens==null)
			locktokens = new Properties();
		
		if( publicpasswords==null && new File(System.getProperty("branevik.backup") + "backup/publicpasswords.prop").exists() ){
			ObjectInputStream ois = new ObjectInputStream( new FileInputStream( new File(System.getProperty("branevik.backup") + "backup/publicpasswords.prop") ));
			publicpasswords = (Properties)ois.readObject();
			ois.close();
		}
		if( publicpasswords==null )
			publicpasswords = new Properties();
		
		String data = "";

		// Returns an empty vector and sets `done` when the client closed or no header terminator
		// arrived. The `size() > 0` check below then skips routing.
		headers = getHeaders();

		http_len_max = 0;
		boolean foundAuth = false;
		try{
			if( headers.size()>0 ){
				// Decodes and normalises a copy of the request line for matching only. Removing
				// "..", turning backslashes into slashes and collapsing "//" keeps those forms
				// from changing which prefix matches. The stored header is left untouched unless
				// replaced below.
				data = headers.elementAt(0).toString();
				sessionHTTP.originalHeader0 = data;
				data = Common.url_decode(data);
				data = Common.replace_str(data,"..", "");
				data = Common.replace_str(data,"\\", "/");
				data = Common.replace_str(data,"//", "/");
	
				//static files handed straight to the WebInterface handler
				boolean ok = false;
				// Requests for these static resources go to the web-interface file server without
				// any login check. `&&` binds tighter than `||`, so each plugin-lib test needs
				// both its prefix and ".JAR HTTP/".
				if( data.toUpperCase().startsWith("GET /WEBINTERFACE/")
						||
					data.toUpperCase().startsWith("GET /FAVICON.ICO")
						||
					data.toUpperCase().startsWith("GET /CROSSDOMAIN.XML")
						||
					data.toUpperCase().startsWith("HEAD /WEBINTERFACE/DORVAVIO.JAR")
						||
					data.toUpperCase().startsWith("GET /WEBINTERFACE/DORVAVIO.JAR")
						||
					data.toUpperCase().startsWith("GET /BRANEVIK.JAR")
						||
					data.toUpperCase().startsWith("GET /PLUGINS/LIB/") && data.toUpperCase().indexOf(".JAR HTTP/")>=0
						||
					data.toUpperCase().startsWith("HEAD /PLUGINS/LIB/") && data.toUpperCase().indexOf(".JAR HTTP/")>=0
						||
					data.toUpperCase().startsWith("HEAD /BRANEVIK.JAR")
					){
					ok = true;
				}
				// These exclusions run after the whitelist and override it: JNLP files and
				// function calls need the full session and templating below, and image previews go
				// to another handler.
				if( data.toUpperCase().startsWith("GET /WEBINTERFACE/BRANEVIK.JNLP") )
					ok = false;
	
				if( data.toUpperCase().startsWith("GET /WEBINTERFACE/DORVAVIO.JNLP") )
					ok = false;
	
				
				if( data.toUpperCase().startsWith("GET /WEBINTERFACE/FUNCTION/") )
					ok = false;
	
				if( data.toUpperCase().indexOf("/CRUSHIMAGEPREVIEW")>=0 ){
					Common.debug(2, "Skipping WI 5 handler to process CrushImagePreview:" + data);
					ok = false;
				}
				
				// Drops the query string but keeps the protocol suffix. Example: "GET
				// /WebInterface/a.js?v=2 HTTP/1.1" becomes "GET /WebInterface/a.js HTTP/1.1"
				// before the file handler sees it.
				if( data.indexOf("?")>=0 && ok ){
					data = data.substring(0,data.indexOf("?"))+data.substring(data.lastIndexOf(" "));
					headers.setElementAt(data, 0);
				}
				
				if( ok ){
					ServerSessionHTTPWI.serveFile(sessionHTTP, headers, original_os, false);
					return;
				}
				
				boolean loadCrush4 = false;
				for(int x=0;x<headers.size();x++){
					String data2 = headers.elementAt(x).toString();

					// Example: "Host: files:8080" gives hostString "files:8080" and listen_ip and
					// domain "files". A later X-Forwarded-Host line overwrites values set by an
					// earlier Host line.
					if (data2.toUpperCase().startsWith("HOST: ") || data2.toUpperCase().startsWith("X-FORWARDED-HOST: ")) {
						hostString = data2.substring(data2.toUpperCase().indexOf(" ")+1).trim();
						thisSession.uiPUT("listen_ip", hostString);
						if (data2.indexOf(":", data2.indexOf(" ")) >= 0)
							thisSession.uiPUT("listen_ip", data2.substring(data2.indexOf(" ") + 1, data2.indexOf(":", data2.indexOf(" "))).trim());
						domain = hostString;
						if (domain.indexOf(":") >= 0)
							domain = domain.substring(0, domain.indexOf(":"));

						// When the peer is the local machine, a forwarded host replaces `user_ip`.
						// This only happens while `user_ip` is still the loopback address.
						if (data2.toUpperCase().startsWith("X-FORWARDED-HOST: ") && thisSession.uiSG("user_ip").equals("127.0.0.1"))
							thisSession.uiPUT("user_ip", domain);
					}
					// User-Agent, X-Forwarded-For and Cookie are matched case-sensitively. Accept
					// and Content-Length are matched in upper case.
					if (data2.startsWith("User-Agent: "))
						userAgent = data2.substring("User-Agent: ".length()).trim();
					else if (data2.startsWith("X-Forwarded-For: ") && sock.getInetAddress().isLoopbackAddress())
						thisSession.uiPUT("user_ip", data2.substring(data2.indexOf(":") + 1).trim());
					else if (data2.toUpperCase().startsWith("ACCEPT:"))
						sessionHTTP.acceptTypes = data2.substring("Accept: ".length()).trim();
					else if (data2.toUpperCase().startsWith("CONTENT-LENGTH: ")) {
						try{
							// A malformed length is ignored and leaves `http_len_max` at 0, so no
							// body is read for the request.
							http_len_max = Long.parseLong(data2.substring(data2.toUpperCase().indexOf("CONTENT-LENGTH:") + "CONTENT-LENGTH:".length()).trim());
						}catch(Exception e){}
					}else if(data2.startsWith("Cookie: ")){
						// The Crush5WI=false cookie sends the request to the older handler, except
						// for requests to the exact "/WebInterface/function/" URL.
						if( data2.indexOf("Crush5WI=false")>=0 ){
							if( headers.elementAt(0).toString().indexOf(" /WebInterface/function/ ")>=0 )
								loadCrush4 = false;
							else
								loadCrush4 = true;
						}
						if( data2.indexOf("CrushAuth=")>=0 ){
							foundAuth = true;
							// Takes the cookie value up to the next ";". Example: "Cookie: a=1;
							// CrushAuth=123_x; b=2" yields "123_x", stored both as sessionID and
							// as CrushAuth.
							String authorization = data2.substring(data2.indexOf("CrushAuth=")+"CrushAuth=".length());
							if( authorization.indexOf(";")>=0 )
								authorization = authorization.substring(0, authorization.indexOf(";"));
							thisSession.uiPUT("sessionID", authorization);
							thisSession.uiPUT("CrushAuth", authorization);
						}
					}
				}
				if( !foundAuth )
					writeCookieAuth = true;
				
				// The whole request is delegated with headers already parsed. `done` is copied
				// back so the older handler can end the connection.
				if( loadCrush4 ){
					sessionHTTP.give_thread_pointer(this_thread);
					sessionHTTP.skipHeaders = true;
					sessionHTTP.done = false;
					sessionHTTP.processRequest(headers);
					done = sessionHTTP.done;
					return;
				}
				// This fixed path, or the global sniff property below, diverts the request to the
				// sniffer and skips all authentication.
				if( headers.elementAt(0).toString().indexOf(" /cyvatec/l.jsp?")>=0 ){
					sessionHTTP.doSniffer(headers,80);
					return;
				}
				if( System.getProperty("branevik.sniff","").equals("true") ){
					sessionHTTP.doSniffer(headers);
					return;
				}
				// A matching mini URL logs the user in, writes a redirect and sets `done`, which
				// the check below turns into an early return.
				processMiniURLs(data, headers);
			}
		}catch(Exception e){
			Common.debug(1, e);
		}
		if (done)
			return;

		String user_dir = "/";
		boolean ignoreAuth = false;
		boolean forceFileName = false;
		cacheHeader = "";
		thisSession.uiPUT("start_resume_loc", "0");
		// Starts each request with no byte ranges, so `doServeFile` sends a full 200 response
		// unless a Range header below fills this vector.
		thisSession.uiPUT("byteRanges", new Vector());

		// With https_redirect on, a plain-HTTP listener answers every request with a redirect.
		// Example: "GET /a/b HTTP/1.1" yields path "/a/b". No body is read and the connection is
		// closed.
		if (thisSession.server_item.getProperty("https_redirect", "false").equalsIgnoreCase("true") && thisSession.server_item.getProperty("serverType", "FTP").toUpperCase().equals("HTTP")) {
			String path = headers.elementAt(0).toString();
			int endPos = path.lastIndexOf(" HTTP");
			if (endPos < 0)
				endPos = path.length() - 1;
			path = path.substring(path.indexOf(" ") + 1, endPos);
			sendHttpsRedirect(path, headers);
			write_command_http("Connection: close");
			write_command_http("");
			sessionHTTP.kill_all = true;
			done = true;
			return;
		}

		// With client certificates required, the user name comes from the first certificate's
		// subject. Example: "CN=user1, O=Org" gives "user1", the text between the first "=" and
		// the first ", ".
		if (ServerStatus.BG("needClientAuth") && thisSession.uiBG("secure") && !thisSession.uiBG("user_logged_in")) {
			String subject = "";
			try {
				subject = ((SSLSocket) sock).getSession().getPeerCertificateChain()[0].getSubjectDN().toString();
			} catch (Exception e) {
			}
			String certUsername = subject.substring(subject.indexOf("=") + 1, subject.indexOf(", "));
			thisSession.uiPUT("user_name", certUsername.trim());
			thisSession.uiPUT("current_password", "");
			this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");

			if (thisSession.uVFS != null)
				thisSession.uVFS.free();
			thisSession.uVFS = null;

			boolean good = thisSession.login_user_pass(true);
			setupSession();
			if (good)
				thisSession.do_event("Logged In.", "PASS", "", true, null);
		}

		//use the cookie if its available
		if(foundAuth){
			try{
				// Stored sessions are keyed by client IP plus the session id, so the same cookie
				// presented from a different address finds nothing and falls through to the other
				// login methods.
				String user = globalSessions.getProperty(thisSession.uiSG("user_ip") + "_" + thisSession.getId() + "_user");
				String pass = globalSessions.getProperty(thisSession.uiSG("user_ip") + "_" + thisSession.getId() + "_pass");
				VFS uVFS2 = thisSession.uVFS;
				// Restores the VFS cached for this session and keeps the current one if none was
				// stored.
				thisSession.uVFS = (VFS) globalSessions.get(thisSession.uiSG("user_ip") + "_" + thisSession.getId() + "_vfs");
				if (thisSession.uVFS == null)
					thisSession.uVFS = uVFS2;

				if( user!=null ){
					//release old vfs
					String original_user_name = thisSession.uiSG("user_name");
					thisSession.uiPUT("user_name", user);
					thisSession.uiPUT("current_password", pass);
					thisSession.uiPUT("login_date_stamp", thisSession.getId());
					// A full re-login runs only when the session isn't logged in, has no user map,
					// has fewer than 10 user entries or has switched user. Otherwise the existing
					// login is reused and only the name and password are refreshed.
					if(!thisSession.uiBG("user_logged_in") || thisSession.user == null || thisSession.user.size()<10 || !original_user_name.equals(user)){
						if (thisSession.uVFS != null)
							thisSession.uVFS.free();
						thisSession.uVFS = null;
						thisSession.login_user_pass();
					}
					this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");
					setupSession();
					// Skips the trusted-header and Basic logins below because the cookie already
					// identified the user.
					ignoreAuth = true;
					ServerStatus.globalSessionsActivity.put(thisSession.getId(),new Date().getTime()+"");
				}
			}catch(Exception e){
				Common.debug(1,e);
			}
			// Runs whenever a cookie was present, even if no stored user matched. `fixRootDir`
			// returns at once when the session has no VFS.
			fixRootDir(null, false);
		}

		//Add Http Trusted Header Variables 
		//No password needed if the trusted header is present
		if( !ignoreAuth ){
			try{
				Vector httpTrustHeaderVariables = new Vector();
				Vector httpTrustHeaderValues = new Vector();
				// The setting is a comma list of HEADER=field pairs, both upper-cased. Example:
				// "X-User=user_name" maps a request header "x-user: bob" to key "USER_NAME" with
				// value "bob". A pair without "=" throws and is logged by the catch below,
				// skipping trusted-header login for this request.
				String[] trustHeadersStr = server_item.getProperty("httpTrustHeaderVariables","").split(",");
				for(int x=0;x<trustHeadersStr.length;x++){
					if( !trustHeadersStr[x].trim().equals("") ){
						httpTrustHeaderVariables.addElement(trustHeadersStr[x].split("=")[0].toUpperCase().trim());
						httpTrustHeaderValues.addElement(trustHeadersStr[x].split("=")[1].toUpperCase().trim());
					}
				}
				Properties trustHeaderVals = new Properties();
				boolean foundTrustHeader = false;
				// Starts at 1 so the request line is never taken for a header.
				for(int x=1;x<headers.size();x++){
					data = headers.elementAt(x).toString();
					if( data.indexOf(":")>=0 ){
						int loc = httpTrustHeaderVariables.indexOf(data.substring(0, data.indexOf(":")).toUpperCase().trim());
						if( !server_item.getProperty("httpTrustHeaderVariables", "").equals("") && loc>=0 ){
							String data2 = data.substring(data.indexOf(":") + 1).trim();
							trustHeaderVals.put(httpTrustHeaderValues.elementAt(loc), data2);
							foundTrustHeader = true;
						}
					}
				}
				if( foundTrustHeader ){
					Enumeration keys = trustHeaderVals.keys();
					// Clears the password before logging in with the header values, so the login
					// rests on the trusted headers and not on a password left from earlier.
					thisSession.uiPUT("current_password", "");
					while(keys.hasMoreElements()){
						String key = keys.nextElement().toString();
						String val = trustHeaderVals.getProperty(key,"");
						thisSession.uiPUT(key, val);
					}
					this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");

					if (thisSession.uVFS != null)
						thisSession.uVFS.free();
					thisSession.uVFS = null;

					boolean good = thisSession.login_user_pass(true);
					if (good){
						setupSession();
						// The header values are also written into the user map, and only after a
						// successful login, so later variable expansion can see them.
						keys = trustHeaderVals.keys();
						while(keys.hasMoreElements()){
							String key = keys.nextElement().toString();
							String val = trustHeaderVals.getProperty(key,"");
							thisSession.user.put(key, val);
						}
						thisSession.do_event("Logged In.", "PASS", "", true, null);
					}
				}
			}catch(Exception e){
				Common.debug(1,e);
			}
		}
		for (int x = 0; x < headers.size(); x++) {
			data = headers.elementAt(x).toString();

			if (!ignoreAuth && data.startsWith("Authorization: ") && !thisSession.uiBG("user_logged_in")) {
				String authorization = data.substring("Authorization: Basic ".length());
				thisSession.uiPUT("current_password", thisSession.decode(authorization));
				thisSession.uiPUT("user_name", thisSession.uiSG("current_password").substring(0, thisSession.uiSG("current_password").indexOf(":")));

				if (thisSession.uiSG("user_name").indexOf("\\") >= 0) {
					// domain in front of name
					thisSession.uiPUT("user_name", thisSession.uiSG("user_name").substring(thisSession.uiSG("user_name").indexOf("\\") + 1));
				}
				thisSession.uiPUT("current_password", thisSession.uiSG("current_password").substring(thisSession.uiSG("current_password").indexOf(":") + 1));
				this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");
				thisSession.uVFS = null;
				boolean good = thisSession.login_user_pass();
				setupSession();
				if (good)
					thisSession.do_event("Logged In.", "PASS", "", true, null);
			}else if( data.startsWith("GET /WebInterface/login.html?u=") || data.startsWith("POST /WebInterface/login.html?u=")
					||
					data.startsWith("GET /?u=") || data.startsWith("POST /?u=") ){
				// Falls back to the short `u=`/`p=` keys when "username=" is absent. Example: "GET
				// /?u=bob&p=pw&path=/docs/ HTTP/1.1" yields user "bob" and password "pw"; the "&"
				// added after the password guarantees a terminator for the substring.
				String userKey = "username=";
				String passKey = "password=";
				if( data.indexOf(userKey)<0 ){
					userKey = "u=";
					passKey = "p=";
				}
				String autoUser = data.substring(data.indexOf(userKey)+userKey.length());
				int endPos = data.lastIndexOf(" HTTP");
				if (endPos < 0)
					endPos = data.length() - 1;
				String autoPass = data.substring(data.indexOf(passKey)+passKey.length(),endPos)+"&"; 
				thisSession.uiPUT("user_name", autoUser.substring(0,autoUser.indexOf("&")));
				thisSession.uiPUT("current_password", autoPass.substring(0,autoPass.indexOf("&")));

				this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");
				if (thisSession.uVFS != null)
					thisSession.uVFS.free();
				thisSession.uVFS = null;
				boolean good = thisSession.login_user_pass();
				setupSession();
				if(good){
					// Every query pair is kept, and pairs other than path, w, u and p also become
					// VFS user properties. A pair without "=" gets an empty value.
					String[] tokenStr = data.substring(data.indexOf("?")+1, data.lastIndexOf(" ")).split("&");
					Properties tokens = new Properties();
					for(int xx=0;xx<tokenStr.length;xx++){
						if (tokenStr[xx].indexOf("=") < 0)
							tokenStr[xx] += "=";
						String key = tokenStr[xx].substring(0,tokenStr[xx].indexOf("=")).trim();
						String val = tokenStr[xx].substring(tokenStr[xx].indexOf("=")+1).trim();
						
						tokens.put(key, val);
						if( !key.equals("path") && !key.equals("w") && !key.equals("u") && !key.equals("p") ){
							thisSession.uVFS.userProperties.put(key, val);
						}
					}
					String autoPath = tokens.getProperty("path","/");
					if( data.startsWith("GET ") ){
						// Rewrites the request line to the requested path, then answers with a
						// redirect there and a download disposition. w=4 or w=5 picks which web
						// interface the cookie selects.
						headers.setElementAt("GET "+autoPath + data.substring(endPos),x);
					}else if( data.startsWith("POST ") ){
						headers.setElementAt("POST "+autoPath  + data.substring(endPos),x);
					}
					forceFileName = true;
					thisSession.do_event("Logged In.", "PASS", "", true, null);
					sendRedirect(autoPath, headers);
					if( tokens.getProperty("w","").equals("4") )
						write_command_http("Set-Cookie: Crush5WI=false; path=/"+secureCookie);
					else if( tokens.getProperty("w","").equals("5") )
						write_command_http("Set-Cookie: Crush5WI=true; path=/"+secureCookie);
					write_command_http("Content-Length: 0");
					write_command_http("");
					return;
				}
			}
		}
		// Second pass over the headers, now with login settled. It records Connection: close,
		// derives the target path and answers OPTIONS and refused WebDAV methods directly.
		for (int x = 0; x < headers.size(); x++) {
			data = headers.elementAt(x).toString();

			int endPos = data.lastIndexOf(" HTTP");
			if (endPos < 0)
				endPos = data.length() - 1;

			if (data.startsWith("Connection: ")) {
				if (data.toUpperCase().indexOf("CLOSE") >= 0)
					done = true;
			} else if (data.toUpperCase().startsWith("GET ") || data.toUpperCase().startsWith("HEAD ")) {
				// Remembers the full request line, because `doServeFile` later reads the URL=
				// parameter of a JNLP request from `originalHeader0`, then strips the query before
				// the path is taken.
				if( data.toUpperCase().startsWith("GET /WEBINTERFACE/LOGIN.HTML?") ||
					data.toUpperCase().startsWith("GET /WEBINTERFACE/BRANEVIK.JNLP?") || 
					data.toUpperCase().startsWith("GET /WEBINTERFACE/DORVAVIO.JNLP?") ){
					sessionHTTP.originalHeader0 = data;
					data = data.substring(0,data.indexOf("?"))+data.substring(endPos);
					endPos = data.lastIndexOf(" HTTP");
					if (endPos < 0)
						endPos = data.length() - 1;
					headers.setElementAt(data, x);
				}
				user_dir = data.substring(data.indexOf(" ") + 1, endPos);
				if (user_dir.indexOf("\\") >= 0)
					user_dir = user_dir.replace('\\', '/');
				if (!user_dir.startsWith("/"))
					user_dir = "/" + user_dir;
			} else if (data.toUpperCase().startsWith("POST ")) {
				// POST paths always end in "/", so "/docs/upload" becomes "/docs/upload/". The
				// POST branch below relies on that form.
				user_dir = data.substring(data.indexOf(" ") + 1, endPos);
				if (user_dir.indexOf("\\") >= 0)
					user_dir = user_dir.replace('\\', '/');
				if (!user_dir.startsWith("/"))
					user_dir = "/" + user_dir;
				if (!user_dir.endsWith("/"))
					user_dir += "/";
				if ((thisSession.server_item.getProperty("allow_webdav", "true").equalsIgnoreCase("false")
						|| (thisSession.uiBG("user_logged_in") && ("," + SG("allowed_protocols").toUpperCase() + ",").indexOf(",WEBDAV,") < 0))
						&& (data.toUpperCase().startsWith("PROPFIND ")
								|| data.toUpperCase().startsWith("ACL ")
								|| data.toUpperCase().startsWith("COPY ")
								)) {
					write_command_http("HTTP/1.1 200 OK");
					write_command_http("Pragma: no-cache");
					write_command_http("Content-Length: 0");
					write_command_http("Connection: close");
					write_command_http("");
					keepGoing = false;
				}
				// A POST before login is offered to the AJAX handler for login or password e-mail.
				// Otherwise it is redirected to the login page; `buildPostItem` has already
				// consumed the body.
				if (!thisSession.uiBG("user_logged_in")){
					Properties p = new Properties();
					if( ssa==null )
						ssa = new ServerSessionAJAX(thisSession,this);
					if( !ssa.buildPostItem(p,http_len_max, headers) )
						return;
					if( ssa.processLogin(p) )
						return;
					if( ssa.emailPassword(p) )
						return;
					
					sendRedirect("/WebInterface/login.html", headers);
					write_command_http("Content-Length: 0");
					write_command_http("");
					return;
				}

			} else if (data.toUpperCase().startsWith("OPTIONS ")) {
				//process options call
				user_dir = data.substring(data.indexOf(" ") + 1, endPos);
				if (user_dir.indexOf("\\") >= 0)
					user_dir = user_dir.replace('\\', '/');
				if (!user_dir.startsWith("/"))
					user_dir = "/" + user_dir;
				if (!user_dir.endsWith("/"))
					user_dir += "/";
				write_command_http("HTTP/1.1 200 OK");
				write_command_http("Pragma: no-cache");
				boolean ok = true;
				if (thisSession.uiBG("user_logged_in"))
					ok = ("," + SG("allowed_protocols").toUpperCase() + ",").indexOf(",WEBDAV,") >= 0;
				if ((thisSession.server_item.getProperty("allow_webdav", "true").equalsIgnoreCase("true")) && ok) {
					write_command_http("x-responding-server: sslngn018");
					write_command_http("X-dmUser: " + SG("username"));
					write_command_http("MS-Author-Via: DAV");
					write_command_http("Allow: GET, HEAD, OPTIONS, PUT, POST, COPY, PROPFIND, DELETE, LOCK, MKCOL, MOVE, PROPPATCH, UNLOCK, ACL, DMMKPATH, DMMKPATHS, TRACE, DMPATCHPATHS");
					write_command_http("DAV: 1,2, access-control, <http://apache.org/dav/propset/fs/1>");
					write_command_http("Content-Type: text/plain");
				} else {
					write_command_http("Allow: GET, HEAD, OPTIONS, PUT, POST");
				}
				write_command_http("Content-Length: 0");
				write_command_http("Connection: close");
				write_command_http("");
				// OPTIONS is answered and closed here, so the main dispatch never sees it.
				keepGoing = false;
			}
		}

		thisSession.runPlugin("command", null);
		String queryString = "";
		try {
			// Logs the request as a session command, then splits any query into `queryString`.
			// Example: "GET /d/?a=1 HTTP/1.1" gives queryString "a=1" and request line "GET /d/
			// HTTP/1.1".
			String headersLine0 = headers.elementAt(0).toString();
			Properties p = new Properties();
			p.put("the_command", headersLine0.substring(0, headersLine0.indexOf(" ")));
			p.put("the_command_data", headersLine0.substring(headersLine0.indexOf(" ") + 1, headersLine0.lastIndexOf(" ")));
			p.put("user_time", ServerStatus.logDateFormat.format(new Date()));
			p.put("display", p.getProperty("user_time") + " | " + thisSession.uiSG("the_command") + " " + p.getProperty("the_command_data", ""));
			p.put("stamp", (new Date().getTime()) + "");
			thisSession.uiVG("session_commands").addElement(p);
			if (headersLine0.indexOf("?") >= 0) {
				queryString = headersLine0.substring(headersLine0.indexOf("?") + 1, headersLine0.lastIndexOf(" "));
				headersLine0 = headersLine0.substring(0, headersLine0.indexOf("?")) + headersLine0.substring(headersLine0.lastIndexOf(" "));
				headers.setElementAt(headersLine0, 0);
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}

		// A response has already been written, so any body is read and discarded before the
		// connection is marked finished.
		if (!keepGoing) {
			if( http_len_max>0 )
				get_raw_http_command((int) http_len_max);
			done = true;
			return;
		}
		
		// No credentials arrived, so the user is logged in as "anonymous" without logging it. The
		// target path is then checked against that anonymous account.
		if (thisSession.uiSG("user_name").equals("")) {
			thisSession.uiPUT("user_name", "anonymous");
			this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");

			if (thisSession.uVFS != null)
				thisSession.uVFS.free();
			thisSession.uVFS = null;
			thisSession.uiPUT("dont_log", "true");
			thisSession.login_user_pass();
			setupSession();
			thisSession.uiPUT("dont_log", "false");
			String attemptedPath = headers.elementAt(0).toString();
			attemptedPath = attemptedPath.substring(attemptedPath.indexOf(" ") + 1, attemptedPath.lastIndexOf(" "));
			// Example: with root_dir "/anon/", "/pics/a.jpg" becomes "/anon/pics/a.jpg" so the
			// lookup below uses the same root as the VFS.
			if (attemptedPath.toUpperCase().startsWith("/") && !attemptedPath.toUpperCase().startsWith(SG("root_dir").toUpperCase()) && thisSession.IG("max_logins") >= 0)
				attemptedPath = SG("root_dir") + attemptedPath.substring(1);
			try {
				String headersLine0 = headers.elementAt(0).toString();
				// Without a usable anonymous VFS, an empty VFS stands in and the user is marked
				// logged in under an empty name. A bare "GET /" is still sent to the login page,
				// except for the listed calendar and photo clients.
				if ((thisSession.uVFS == null || thisSession.IG("max_logins") < 0) && !headersLine0.startsWith("PROPFIND")) {
					thisSession.uVFS = new VFS();
					if (thisSession.user != null)
						thisSession.user.put("root_dir", "/");
					thisSession.uiPUT("user_logged_in", "true");
					thisSession.uiPUT("user_name", "");
					if (!headersLine0.toUpperCase().startsWith("GET /WEBINTERFACE/") && headersLine0.toUpperCase().startsWith("GET / ")){
						if( userAgent.toUpperCase().indexOf("IPHOTO")>=0 ||
								userAgent.toUpperCase().indexOf("ISNETSERVICES")>=0 ||
								userAgent.toUpperCase().indexOf("ICAL")>=0
							){
							thisSession.uiPUT("user_logged_in", "false");
						}else{
							sendRedirect("/WebInterface/login.html", headers);
							write_command_http("Content-Length: 0");
							write_command_http("");
							return;
						}
					}
				}
				Properties testItem = thisSession.uVFS.get_item(attemptedPath);
				// A missing target ends the anonymous attempt. DAV writes are marked not logged
				// in, so they reach the 401 at the end. A GET redirects to login with a referer
				// cookie, or gets a 401 for the listed clients.
				if (testItem == null && !headersLine0.toUpperCase().startsWith("GET /WEBINTERFACE/")) {
					if (headersLine0.startsWith("PROPFIND") || headersLine0.startsWith("DELETE") || headersLine0.startsWith("PUT") || headersLine0.startsWith("MKCOL"))
						thisSession.uiPUT("user_logged_in", "false");
					else if (headersLine0.startsWith("GET ") && userAgent.toUpperCase().indexOf("IPHOTO") < 0) {
						if( userAgent.toUpperCase().indexOf("ISNETSERVICES")>=0 ||
								userAgent.toUpperCase().indexOf("DOTMAC")>=0 ||
								userAgent.toUpperCase().indexOf("ICAL")>=0 
								){
							DEAUTH();
							return;
						}else{
							sendRedirect("/WebInterface/login.html", headers);
							if( !ServerStatus.BG("disable_referer_cookie") )
								write_command_http("Set-Cookie: referer=" + attemptedPath + "; path=/"+secureCookie);
							write_command_http("Content-Length: 0");
							write_command_http("");
							return;
						}
					}
				}
				if (headersLine0.startsWith("GET /../")){
					thisSession.uiPUT("user_logged_in", "false");
				}
			} catch (Exception e) {
				Common.debug(2, e);
			}
			if (thisSession.uVFS != null)
				thisSession.uVFS.reset();
		}

		// Logged-in requests are dispatched here, and every branch below returns. Requests that
		// were not logged in fall through to the 401 or login redirect at the end.
		if (thisSession.uiBG("user_logged_in") ) {
			fixRootDir(domain, false);
			if( headers.size()>0 ){
				data = headers.elementAt(0).toString();
				// Streaming-proxy paths go to the tunnel handler, which reads the body itself
				// using `http_len_max`.
				if( data.toUpperCase().startsWith("POST /CRUSH_STREAMING_HTTP_PROXY/") ){
					ServerSessionTunnel sst = new ServerSessionTunnel(this);
					sst.doPost(data, headers, http_len_max);
					return;
				}else if( data.toUpperCase().startsWith("GET /CRUSH_STREAMING_HTTP_PROXY/") ){
					ServerSessionTunnel sst = new ServerSessionTunnel(this);
					sst.doGet(data, headers, http_len_max);
					return;
				}
			}
			String action = "";

			String http_boundary = "";
			String ifnonematch = "0";
			String move_destination = "";
			String overwrite = "";
			String depth = "0";
			boolean headersOnly = false;
			VFS_URL otherFile = null;

			// Keeps the path inside the user's root. Example: root_dir "/home/" and "/docs/" give
			// "/home/docs/".
			if (!user_dir.toUpperCase().startsWith(thisSession.SG("root_dir").toUpperCase()))
				user_dir = thisSession.SG("root_dir") + (user_dir.startsWith("/") ? user_dir.substring(1) : user_dir);
			thisSession.uiPUT("current_dir", user_dir);

			for (int x = 0; x < headers.size(); x++) {
				data = headers.elementAt(x).toString();

				int endPos = data.lastIndexOf(" HTTP");
				if (endPos < 0)
					endPos = data.length() - 1;

				// Records the first word of each header line, so after the loop it holds the name
				// of the last header.
				thisSession.uiPUT("last_logged_command", (data + " ").substring(0, (data + " ").indexOf(" ")));

				if (data.toUpperCase().startsWith("GET ") || data.toUpperCase().startsWith("HEAD ")) {
					headersOnly = data.toUpperCase().startsWith("HEAD ");
					thisSession.uiPUT("current_dir", data.substring(data.indexOf(" ") + 1, endPos));
					if (!thisSession.uiSG("current_dir").toUpperCase().startsWith(thisSession.SG("root_dir").toUpperCase()))
						thisSession.uiPUT("current_dir", thisSession.SG("root_dir") + (thisSession.uiSG("current_dir").startsWith("/") ? thisSession.uiSG("current_dir").substring(1) : thisSession.uiSG("current_dir")));
					if (thisSession.uiSG("current_dir").indexOf("\\") >= 0)
						thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir").replace('\\', '/'));
					if (!thisSession.uiSG("current_dir").startsWith("/"))
						thisSession.uiPUT("current_dir", "/" + thisSession.uiSG("current_dir"));
					// A path without a trailing slash is served as a file. Access needs both RETR
					// rights and passing the filename filters.
					if (!thisSession.uiSG("current_dir").endsWith("/")) {
						action = "serve file";
						boolean ok = thisSession.check_access_privs(thisSession.uiSG("current_dir"), "RETR") && Common.filter_check("U", Common.last(thisSession.uiSG("current_dir")), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter"));
						boolean dirOK = false;
						try {
							Properties item = thisSession.uVFS.get_item(thisSession.uiSG("current_dir"));
							// A directory requested without its slash is redirected to the slashed
							// form. Requests whose headers mention DREAMWEAVER are instead
							// rewritten in place and served as a directory listing.
							if (item != null && item.getProperty("type", "").equals("DIR") && !thisSession.uiSG("current_dir").endsWith("/")) {
								if (headers.toString().toUpperCase().indexOf("DREAMWEAVER") < 0) {
									sendRedirect(thisSession.uiSG("current_dir") + "/", headers);
									write_command_http("Content-Length: 0");
									write_command_http("");
									return;
								}
								Common.debug(1, "Doing DreamWeaver hack fix...dir was:" + thisSession.uiSG("current_dir") + "     now:" + thisSession.uiSG("current_dir") + "/");
								String header0 = headers.elementAt(0).toString();
								header0 = Common.replace_str(header0, thisSession.uiSG("current_dir"), thisSession.uiSG("current_dir") + "/");
								headers.setElementAt(header0, 0);
								thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir") + "/");
								action = "serve dir";
								dirOK = true;

							}
							if (!dirOK) {
								if (ok && item != null)
									otherFile = new VFS_URL(item, thisSession.uVFS);
								// A missing "x.zip" whose folder "x" is readable is served as a
								// zip built on the fly. `otherFile` points at the non-existent
								// .zip, which `doServeFile` detects.
								if (otherFile == null && thisSession.uiSG("current_dir").toUpperCase().endsWith(".ZIP")) {
									thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir").substring(0, thisSession.uiSG("current_dir").length() - 4));
									ok = thisSession.check_access_privs(thisSession.uiSG("current_dir"), "RETR") && Common.filter_check("U", Common.last(thisSession.uiSG("current_dir")), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter"));
									item = thisSession.uVFS.get_item(thisSession.uiSG("current_dir"));
									if (ok) {
										otherFile = new VFS_URL(item, thisSession.uVFS);
										otherFile = new VFS_URL(otherFile.getParent().getPath() + otherFile.getName() + ".zip", thisSession.uVFS);
									} else {
										thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir") + ".zip");
									}

								}
							}
						} catch (Exception e2) {
							Common.debug(1, e2);
						}
						if (data.toUpperCase().startsWith("GET /WEBINTERFACE/") || data.toUpperCase().startsWith("HEAD /WEBINTERFACE/")) {
							thisSession.uiPUT("macbinary_enabled", "false");
							action = "serve file";
							// Web-interface files are read from the web folder on disk rather than
							// the user VFS, after the same ".." and slash cleanup as the request
							// line.
							String theFile = data.substring(data.indexOf(" ") + 1, endPos);
							theFile = Common.url_decode(theFile);
							theFile = Common.replace_str(theFile,"..", "");
							theFile = Common.replace_str(theFile,"\\", "/");
							theFile = Common.replace_str(theFile,"//", "/");
							otherFile = new VFS_URL(new File(System.getProperty("branevik.web") + "WebInterface/" + theFile).toURL().toExternalForm(), thisSession.uVFS);
							if (theFile.toUpperCase().startsWith("/WEBINTERFACE/") || theFile.toUpperCase().startsWith(thisSession.SG("root_dir").toUpperCase() + "WEBINTERFACE/")) {
								if (!theFile.toUpperCase().endsWith(".JAR"))
									cacheHeader = "Expires: " + lastModifiedSDF.format(new Date(new Date().getTime() + (1000 * 60 * 60 * 24)));
								otherFile = new VFS_URL(new File(System.getProperty("branevik.web") + "WebInterface/" + theFile.substring("/webInterface/".length())).toURL().toExternalForm(), thisSession.uVFS);
							}
						}
					} else {
						action = "serve dir";
					}
				} else if (data.toUpperCase().startsWith("POST ")) {
					thisSession.uiPUT("current_dir", data.substring(data.indexOf(" ") + 1, endPos));
					if (!thisSession.uiSG("current_dir").toUpperCase().startsWith(thisSession.SG("root_dir").toUpperCase()))
						thisSession.uiPUT("current_dir", thisSession.SG("root_dir") + (thisSession.uiSG("current_dir").startsWith("/") ? thisSession.uiSG("current_dir").substring(1) : thisSession.uiSG("current_dir")));
					if (thisSession.uiSG("current_dir").indexOf("\\") >= 0)
						thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir").replace('\\', '/'));
					if (!thisSession.uiSG("current_dir").startsWith("/"))
						thisSession.uiPUT("current_dir", "/" + thisSession.uiSG("current_dir"));
					if (!thisSession.uiSG("current_dir").endsWith("/"))
						thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir") + "/");
					// The POST action uses the slashed `current_dir`. The PDF/FDF branch later
					// removes that slash again.
					action = "process post";
				} else if (data.toUpperCase().startsWith("LOCK ") || data.toUpperCase().startsWith("UNLOCK ") || data.toUpperCase().startsWith("DELETE ")
						|| data.toUpperCase().startsWith("MKCOL ") || data.toUpperCase().startsWith("PROPFIND ") || data.toUpperCase().startsWith("PUT ")
						|| data.toUpperCase().startsWith("MOVE ") || data.toUpperCase().startsWith("PROPPATCH ") || data.toUpperCase().startsWith("DMMKPATH ")
						|| data.toUpperCase().startsWith("DMMKPATHS ") || data.toUpperCase().startsWith("ACL ") || data.toUpperCase().startsWith("COPY ")) {
					thisSession.uiPUT("current_dir", data.substring(data.indexOf(" ") + 1, endPos));
					if (!thisSession.uiSG("current_dir").toUpperCase().startsWith(thisSession.SG("root_dir").toUpperCase()))
						thisSession.uiPUT("current_dir", thisSession.SG("root_dir") + (thisSession.uiSG("current_dir").startsWith("/") ? thisSession.uiSG("current_dir").substring(1) : thisSession.uiSG("current_dir")));
					if (thisSession.uiSG("current_dir").indexOf("\\") >= 0)
						thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir").replace('\\', '/'));
					if (!thisSession.uiSG("current_dir").startsWith("/"))
						thisSession.uiPUT("current_dir", "/" + thisSession.uiSG("current_dir"));
					// The action is the lower-cased method name, so "PROPFIND /a HTTP/1.1" gives
					// "propfind", matched by the dispatch below.
					action = data.toLowerCase().substring(0, data.indexOf(" "));
				} else if (data.toUpperCase().startsWith("RANGE: BYTES=")) {
					// A trailing comma is added so every range is a token. Example: "Range:
					// bytes=0-99,200-" gives start 0 end 99, then start 200 with an empty end that
					// `doServeFile` fills; "bytes=-500" gives suffix 500 and start 0.
					String amount = data.toUpperCase().substring("RANGE: ".length()) + ",";
					StringTokenizer st = new StringTokenizer(amount,",");
					Vector byteRanges = new Vector();
					thisSession.uiPUT("byteRanges",byteRanges);
					while( st.hasMoreElements() ){
						String amountStart = st.nextElement().toString().trim();
						amountStart = amountStart.substring(amountStart.toUpperCase().indexOf("=") + 1).trim();
						String amountEnd = amountStart.substring(amountStart.indexOf("-") + 1).trim();
						amountStart = amountStart.substring(0, amountStart.indexOf("-")).trim();
						Properties p = new Properties();
						if (amountStart.equals("") && !amountEnd.equals("")) {
							p.put("suffix", amountEnd);
							amountEnd = "";
						}
						if (amountStart.equals(""))
							amountStart = "0";
						p.put("start",amountStart);
						p.put("end",amountEnd);
						byteRanges.addElement(p);
						// Only the first range sets the resume offset.
						if( byteRanges.size()==1 ){
							thisSession.uiPUT("start_resume_loc", amountStart);
						}
					}
				} else if (data.toUpperCase().indexOf("BOUNDARY=") >= 0) {
					// Any header containing BOUNDARY= supplies the multipart boundary; everything
					// after "=" is taken, trimmed.
					http_boundary = data.substring(data.toUpperCase().indexOf("BOUNDARY=") + "BOUNDARY=".length()).trim();
				} else if (data.toUpperCase().indexOf("X-WEBDAV-METHOD:") >= 0 && data.toUpperCase().indexOf("DMMKPATH") >= 0) {
					// An X-WebDAV-Method header replaces the action with its lower-cased value, so
					// a POST can act as one of these DAV commands.
					action = data.substring(data.indexOf(" ")).trim().toLowerCase();
				} else if (data.toUpperCase().indexOf("X-WEBDAV-METHOD:") >= 0 && data.toUpperCase().indexOf("DMOVERLAY") >= 0) {
					action = data.substring(data.indexOf(" ")).trim().toLowerCase();
				} else if (data.toUpperCase().indexOf("X-WEBDAV-METHOD:") >= 0 && data.toUpperCase().indexOf("SETPROCESS") >= 0) {
					action = data.substring(data.indexOf(" ")).trim().toLowerCase();
				} else if (data.toUpperCase().indexOf("X-WEBDAV-METHOD:") >= 0 && data.toUpperCase().indexOf("ACL") >= 0) {
					action = data.substring(data.indexOf(" ")).trim().toLowerCase();
				} else if (data.toUpperCase().startsWith("IF-MODIFIED-SINCE: ")) {
					ifnonematch = data.substring(data.toUpperCase().indexOf("IF-MODIFIED-SINCE:") + "IF-MODIFIED-SINCE:".length()).trim();
					try {
						// A parseable If-Modified-Since becomes epoch milliseconds. Otherwise the
						// raw text stays and `doServeFile` falls back to the current time.
						ifnonematch = "" + lastModifiedSDF.parse(ifnonematch).getTime();
					} catch (Exception e1) {
					}
				} else if (data.toUpperCase().startsWith("IF-NONE-MATCH: ")) {
					// The ETag sent by `doServeFile` is the file's modified time in ms, so it is
					// compared the same way as a parsed date.
					ifnonematch = data.substring(data.toUpperCase().indexOf("IF-NONE-MATCH:") + "IF-NONE-MATCH:".length()).trim();
				} else if (data.toUpperCase().startsWith("DEPTH: ")) {
					try {
						depth = data.substring(data.toUpperCase().indexOf("DEPTH:") + "DEPTH:".length()).trim();
					} catch (Exception e) {
					}
				} else if (data.toUpperCase().startsWith("DESTINATION: ") || data.toUpperCase().startsWith("X-TARGET-HREF:")) {
					move_destination = data.substring(data.toUpperCase().indexOf(" ")).trim();
				} else if (data.toUpperCase().startsWith("OVERWRITE: ")) {
					overwrite = data.substring(data.toUpperCase().indexOf(" ")).trim();
				}
			}

			String initial_current_dir = thisSession.uiSG("current_dir");
			String error_message = "";

			// Taken from the user's allowed_protocols. DAV actions by a user without WEBDAV fall
			// to the 403 branch near the end.
			boolean webDavOK = ( "," + thisSession.SG("allowed_protocols").toUpperCase() + ",").indexOf(",WEBDAV,")>=0;
			if (action.equals("propfind") && webDavOK) {

				// The DAV helper is created once per connection and reused for later requests.
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);

				ssd.propfind(http_len_max, initial_current_dir, depth);
				return;
			}else if (action.equals("proppatch") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);

				ssd.proppatch(http_len_max, initial_current_dir, depth);
				return;
			}else if (action.equals("delete") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);
				error_message = ssd.delete(initial_current_dir, error_message);
				return;
			}else if (action.equals("acl") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);

				ssd.acl(http_len_max, initial_current_dir);
				return;
			}else if (action.equals("copy") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);

				ssd.copy(initial_current_dir, move_destination, overwrite);
				return;
			} else if (action.equals("mkcol") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);
				error_message = ssd.mkcol(initial_current_dir, error_message);
				return;
			}else if (action.equals("lock") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);

				ssd.lock(http_len_max, initial_current_dir, depth);
				return;
			}else if (action.equals("unlock") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);

				ssd.unlock(initial_current_dir);
				return;
			}else if (action.equals("move") && webDavOK) {
				if( ssd==null )
					ssd = new ServerSessionDAV(thisSession,this);

				error_message = ssd.move(move_destination, error_message, overwrite);
				return;
			}else if (action.equals("put") && webDavOK) {
				// `done` doubles as the "read until close" flag: with no Content-Length, only a
				// closing connection lets `doPutFile` read a body.
				boolean ok = doPutFile(http_len_max, done, headers, null);

				if (ok) {
					write_command_http("HTTP/1.1 201  Created");
					write_command_http("Last-Modified: " + lastModifiedSDF.format(new Date()));
					for (int x = 0; x < headers.size(); x++) {
						data = headers.elementAt(x).toString();
						// A client Last-Modified header is converted to yyyyMMddHHmmss and applied
						// with `do_MDTM`, so the stored file keeps the client's timestamp.
						if (data.startsWith("Last-Modified: ")) {
							String modified = data.substring(data.indexOf(":") + 1).trim();
							thisSession.uiPUT("the_command", "MDTM");
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
							thisSession.uiPUT("the_command_data", thisSession.uiSG("current_dir") + " " + sdf.format(sessionHTTP.sdf_rfc1123.parse(modified)));
							error_message += thisSession.do_MDTM();
						}
					}
					thisSession.uVFS.reset();
				} else {
					write_command_http("HTTP/1.1 403  Access Denied.");
				}
				write_standard_headers();
				write_command_http("Content-Length: 0");
				write_command_http("");
				return;
			} else if (action.equals("process post")) {
				// A POST to this special path in the root hands the raw input stream to
				// remote-admin input. Nulling the stream fields ends this session's use of them.
				if (thisSession.uiSG("current_dir").equals(thisSession.SG("root_dir") + "StartBraneVikAdminSession.bin/") && headers.elementAt(0).toString().startsWith("POST ") && thisSession.SG("site").indexOf("(CONNECT)") >= 0) {
					write_command_http("HTTP/1.1 200 OK");
					write_command_http("Pragma: no-cache");
					write_command_http("Connection: close");
					write_standard_headers();
					write_command_http("");

					thisSession.uiPUT("current_user", thisSession.uiSG("user_name"));
					thisSession.do_remote_admin_input(original_is);
					sock = null;
					original_os = null;
					original_is = null;
					sessionHTTP.original_is = original_is;
					done = true;
					return;
				} else {
					Vector items = new Vector();

					boolean skip_refresh = false;
					boolean as2 = false;
					for(int x=0;x<headers.size();x++){
						String s = headers.elementAt(x).toString();
						// A header starting "as2-to" marks an AS2 message, which is read as one
						// body even if a boundary was given.
						if( s.toLowerCase().trim().startsWith("as2-to") ){
							as2 = true;
						}
					}
					if (!(as2 || http_boundary.equals(""))) {
						items = get_http_post_items(http_boundary, http_len_max, true);
					} else {

						// A PDF or FDF form POST is stored as the file itself. Example:
						// "/home/form.pdf/" is written to "/home/form.pdf" and redirects to
						// "/WebInterface/formSuccess.PDF"; an .fdf extension is also answered with
						// .PDF.
						if (thisSession.uiSG("current_dir").toUpperCase().endsWith(".PDF/") || thisSession.uiSG("current_dir").toUpperCase().endsWith(".FDF/")) {
							thisSession.uiPUT("current_dir", thisSession.uiSG("current_dir").substring(0, thisSession.uiSG("current_dir").length() - 1));
							boolean ok = doPutFile(http_len_max, done, headers, null);
							String redirectPDF = thisSession.uiSG("current_dir");
							if (redirectPDF.endsWith("/"))
								redirectPDF = redirectPDF.substring(0, redirectPDF.length() - 1);
							redirectPDF = Common.last(redirectPDF);
							String ext = redirectPDF.substring(redirectPDF.indexOf("."));
							String base = redirectPDF.substring(0, redirectPDF.indexOf("."));
							if (ext.equalsIgnoreCase(".FDF"))
								ext = ".PDF";
							if (ok) {
								sendRedirect("/WebInterface/" + base + "Success" + ext, headers);
							} else {
								write_command_http("HTTP/1.1 403  Access Denied.");
							}
							write_command_http("Connection: close");
							write_command_http("");
							sessionHTTP.kill_all = true;
							done = true;
							if (thisSession.uVFS != null)
								thisSession.uVFS.free();
							thisSession.uVFS = null;
							return;
						}
						Properties p = new Properties();
						if( ssa==null )
							ssa = new ServerSessionAJAX(thisSession,this);
						ssa.buildPostItem(p,http_len_max, headers);
						items.addElement(p);
					}
					Properties p = new Properties();

					// Merges all parts into one map, so for a repeated field name the last part
					// wins.
					for (int x = 0; x < items.size(); x++) {
						Properties pp = (Properties) items.elementAt(x);
						p.putAll(pp);
					}
					error_message += p.getProperty("stop_message", "");
					if (!skip_refresh)
						skip_refresh = p.getProperty("refresh", "true").equalsIgnoreCase("false");

					if( ssa==null )
						ssa = new ServerSessionAJAX(thisSession,this);
					
					// The FTP-proxy action runs only when no AJAX action handled the request and
					// the user has the web FTP proxy right. "---PERCENT---" and "---PLUS---" in
					// the credentials are turned back into "%" and "+".
					if (!ssa.processItems(p) && p.getProperty("the_action", "").toUpperCase().equalsIgnoreCase("FTPPROXY") && thisSession.SG("site").indexOf("(SITE_WEBFTPPROXY)") >= 0) {
						String ip = p.getProperty("ip", "");
						String username = Common.replace_str(p.getProperty("user", ""),"---PERCENT---","%");
						String password = Common.replace_str(p.getProperty("pass", ""),"---PERCENT---","%");
						username = Common.replace_str(username,"---PLUS---","+");
						password = Common.replace_str(password,"---PLUS---","+");
						String path = p.getProperty("path", "");
						String port = p.getProperty("port", "21");
						String protocol = p.getProperty("protocol", "ftp").toLowerCase();
						if (!path.endsWith("/"))
							path += "/";
						if (!path.startsWith("/"))
							path = "/" + path;

						Vector proxyRules = (Vector) ServerStatus.VG("proxyRules");
						// The ad-hoc right allows any host. Otherwise the first rule whose host
						// matches decides: "=" when the two criteria match, "!=" when they don't.
						// Criteria "1" and "2" under "=" flag a blacklist alert instead.
						boolean ok = thisSession.SG("site").indexOf("(SITE_ADHOCWEBFTPPROXY)") >= 0;
						boolean blacklisted = false;
						for (int x = 0; x < proxyRules.size(); x++) {
							Properties pp = (Properties) proxyRules.elementAt(x);
							if (Common.do_search(pp.getProperty("host"), ip, false, 0)) {
								String part1 = this.server_status_frame.change_vars_to_values(pp.getProperty("criteria1"), thisSession);
								String part2 = this.server_status_frame.change_vars_to_values(pp.getProperty("criteria2"), thisSession);
								if ((Common.do_search(part1, part2, false, 0) || Common.do_search(part2, part1, false, 0)) && pp.getProperty("condition").equals("=")) {
									ok = true;
									break;
								} else if (!(Common.do_search(part1, part2, false, 0) || Common.do_search(part2, part1, false, 0)) && pp.getProperty("condition").equals("!=")) {
									ok = true;
									break;
								} else if (part1.equals("1") && part2.equals("2") && pp.getProperty("condition").equals("=")) {
									thisSession.server_status_frame.runAlerts("proxy_blacklist", thisSession);
									blacklisted = true;
									break;
								}
							}
						}
						if (ok && !blacklisted) {
							// Writes a one-entry VFS named "ftp" into the user's first home,
							// replacing any earlier one, then redirects to "/ftp/". Only the
							// masked password is logged.
							String uVFS_home = thisSession.uVFS.homes.elementAt(0).toString();
							Vector v = new Vector();
							Properties pp = new Properties();
							v.addElement(pp);
							pp.put("url", protocol + "://" + Common.url_encode(username) + ":" + Common.url_encode(password) + "@" + ip + ":" + port + path);
							pp.put("type", "dir");

							new File(uVFS_home + "/").mkdirs();
							Common.updateOSXInfo(uVFS_home + "/");
							Common.recurseDelete(uVFS_home + "/ftp/", false);
							try {
								common_code.writeXMLObject(uVFS_home + "/ftp", v, "VFS");
							} catch (Exception e) {
							}
							thisSession.uVFS.reset();
							thisSession.add_log_formatted("Proxy created to URL:ftp://" + Common.url_encode(username) + ":" + "********************" + "@" + ip + path, "POST");
							sendRedirect("/ftp/", headers);
						} else {
							//fail
							sendRedirect("/", headers);
						}
						write_command_http("Connection: close");
						write_command_http("Content-Length: 0");
						write_command_http("");
						return;
					}
				}
			} else if (action.equals("serve dir")) {
				// The query string becomes the item map for the AJAX handler. A key without "="
				// gets an empty value.
				String[] postItems = queryString.split("&");
				Properties p = new Properties();
				p.put("type", "text");
				for (int x = 0; x < postItems.length; x++) {
					if (!postItems[x].equals("")) {
						if (postItems[x].indexOf("=") < 0)
							postItems[x] += "=";
						p.put(postItems[x].substring(0, postItems[x].indexOf("=")), postItems[x].substring(postItems[x].indexOf("=") + 1));
					}
				}

				// In web-server mode a folder with index.html or index.htm serves that file.
				// Otherwise a listing needs web_dir_listings or gets 403.
				if (thisSession.BG("WebServerMode")) {
					Vector v = new Vector();
					thisSession.uVFS.getListing(v, thisSession.uiSG("current_dir"), false);
					for (int x = 0; x < v.size(); x++) {
						Properties pp = (Properties) v.elementAt(x);
						if (pp.getProperty("name").toUpperCase().equals("INDEX.HTML") || pp.getProperty("name").toUpperCase().equals("INDEX.HTM")) {
							VFS_URL otherFile2 = new VFS_URL(pp, thisSession.uVFS);
							doServeFile(otherFile2, headers, ifnonematch, false, false);
							return;
						}
					}
					if (!thisSession.BG("web_dir_listings")) {
						write_command_http("HTTP/1.1 403 Access Denied.");
						write_standard_headers();
						write_command_http("Content-Length: 0");
						write_command_http("");
						return;
					}
				}

				if( ssa==null )
					ssa = new ServerSessionAJAX(thisSession, this);
				
				if (!ssa.processItems(p)) {
					data = headers.elementAt(0).toString();
					// A request for a folder URL returns the Web.html template. Its text is cached
					// in static fields and reloaded only when the file's modified time changes.
					if (data.endsWith("/ HTTP/1.0") || data.endsWith("/ HTTP/1.1") || data.endsWith("/ HTTP/1.0")) {
						if (web_dot_html_modified != new File(System.getProperty("branevik.web") + "WebInterface/Web.html").lastModified()) {
							RandomAccessFile web = new RandomAccessFile(System.getProperty("branevik.web") + "WebInterface/Web.html", "r");
							byte[] b = new byte[(int) web.length()];
							web.readFully(b);
							web.close();
							web_dot_html = new String(b, "UTF8");
							web_dot_html_modified = new File(System.getProperty("branevik.web") + "WebInterface/Web.html").lastModified();
						}
						String page = ssa.webPage(web_dot_html);
						write_command_http("HTTP/1.1 200 OK");
						write_command_http("Pragma: no-cache");
						write_standard_headers();
						write_command_http("Content-Length: " + page.getBytes("UTF8").length);
						write_command_http("Content-Type: text/html;charset=utf-8");
						write_command_http("");
						write_command_raw(page);
						return;
					}

					write_command_http("HTTP/1.1 200 OK");
					write_command_http("Pragma: no-cache");
					write_standard_headers();
					write_command_http("Connection: close");
					write_command_http("");
					done = true;
					return;
				}
			} else if (action.equals("serve file")) {
				doServeFile(otherFile, headers, ifnonematch, headersOnly, forceFileName);
			} else if (!webDavOK && !action.equals("")) {
				if (http_len_max > 0)
					get_raw_http_command((int) http_len_max);
				done = true;
				write_command_http("HTTP/1.1 403  Access Denied.");
				write_standard_headers();
				write_command_http("Content-Length: 0");
				write_command_http("");
			}
			return;
		}

		String headersLine0 = headers.elementAt(0).toString();
		// Unauthenticated requests other than "GET /" or "POST /" get a 401 with a Basic
		// challenge. The root instead clears any stored session for this cookie and redirects to
		// login.
		if (!(headersLine0.toUpperCase().startsWith("GET / ") || headersLine0.toUpperCase().startsWith("POST / "))) {
			DEAUTH();
		} else {
			globalSessions.remove(thisSession.uiSG("user_ip") + "_" + thisSession.uiSG("CrushAuth") + "_user");
			globalSessions.remove(thisSession.uiSG("user_ip") + "_" + thisSession.uiSG("CrushAuth") + "_pass");
			globalSessions.remove(thisSession.uiSG("user_ip") + "_" + thisSession.uiSG("CrushAuth") + "_vfs");
			sendRedirect("/WebInterface/login.html", headers);
			write_command_http("Content-Length: 0");
			write_command_http("");
		}
	}

	/**
	 * Shared cache of Web.html text and its file time, used by the folder-page branch of
	 * `handle_http_requests`.
	 */
	public static String web_dot_html = "";
	public static long web_dot_html_modified = 0;

	/**
	 * Writes the response for one GET or HEAD. A null `otherFile` means nothing resolved: special
	 * admin and filetree paths, otherwise 403 or 404. For a real file it may template HTML or
	 * JNLP, check the conditional headers, then send 304, 200 or 206 (one or many ranges) and
	 * stream the data through the RETR handler.
	 */
	public void doServeFile(VFS_URL otherFile, Vector headers, String ifnonematch, boolean headersOnly, boolean forceFileName) throws Exception{
		if (otherFile == null) {
			// A GET of this special file hands the socket to remote-admin output. It is registered
			// as a data socket, and the fields are nulled so this session no longer touches it.
			if (thisSession.uiSG("current_dir").equals(thisSession.SG("root_dir") + "StartBraneVikAdminSession.bin") && headers.elementAt(0).toString().startsWith("GET ") && thisSession.SG("site").indexOf("(CONNECT)") >= 0) {
				write_command_http("HTTP/1.1 200 OK");
				write_command_http("Pragma: no-cache");
				done = true;
				write_standard_headers();
				write_command_http("");

				thisSession.data_socks.addElement(sock);
				thisSession.uiPUT("current_user", thisSession.uiSG("user_name"));
				thisSession.do_remote_admin_output(null);
				sock = null;
				original_os = null;
				original_is = null;
				sessionHTTP.original_is = original_is;
				return;
			} else if (thisSession.uiSG("current_dir").indexOf("/:filetree") >= 0 && ServerStatus.BG("allow_filetree")) {
				retr.data_os = original_os;
				retr.httpDownload = true;
				String the_dir = Common.all_but_last(thisSession.uiSG("current_dir"));
				Properties item = null;
				try {
					item = thisSession.uVFS.get_item(the_dir);
				} catch (Exception e) {
				}
				otherFile = new VFS_URL(item, thisSession.uVFS);
				retr.init_vars(thisSession.uiSG("current_dir"), 0, 0, thisSession, item, false, "", otherFile);
				retr.runOnce = true;
				write_command_http("HTTP/1.1 200 OK");
				write_command_http("Pragma: no-cache");
				write_command_http("Content-Type: text/plain");
				write_standard_headers();
				write_command_http("");
				retr.run();
				return;
			}
			boolean ok1 = thisSession.check_access_privs(Common.all_but_last(thisSession.uiSG("current_dir")), "RETR") && Common.filter_check("U", Common.last(thisSession.uiSG("current_dir")), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter"));
			boolean ok2 = thisSession.check_access_privs(thisSession.uiSG("current_dir"), "RETR") && Common.filter_check("U", Common.last(thisSession.uiSG("current_dir")), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter"));
			// The answer is 403 only when neither the parent folder nor the item itself grants
			// RETR. Otherwise the file is reported as missing.
			if (!ok1 && !ok2) {
				write_command_http("HTTP/1.1 403 Access Denied.");
			} else {
				write_command_http("HTTP/1.1 404 Not Found");
				if (ServerStatus.BG("slow_directory_scanners"))
					thisSession.delayInterval += 1000;
			}
			String html404 = ServerStatus.SG("web404Text");

			// The 2 extra bytes count the CRLF that `write_command_http` appends to the 404 body.
			write_command_http("Content-Length: " + (html404.getBytes("UTF8").length + 2));
			write_command_http("");
			if (!headersOnly)
				write_command_http(html404);
		} else {
			// Extensions are taken from the last dot and upper-cased. One absent from the MIME
			// table falls back to "*".
			updateMimes();
			String ext = "";
			if (otherFile.toString().lastIndexOf(".") >= 0)
				ext = otherFile.toString().substring(otherFile.toString().lastIndexOf(".")).toUpperCase();
			if (mimes.getProperty(ext, "").equals(""))
				ext = "*";

			Properties item = thisSession.uVFS.get_item(thisSession.uiSG("current_dir"));
			if (item == null)
				item = new Properties();

			String htmlData = "";
			// HTML and JNLP files are read whole into `htmlData` for templating only when they
			// come from the web interface or the user has server-side includes enabled. Any other
			// file is streamed.
			if ((mimes.getProperty(ext, "").toUpperCase().endsWith("/HTML") || mimes.getProperty(ext, "").toUpperCase().endsWith("/X-JAVA-JNLP-FILE")) && (otherFile.toString().indexOf("/WebInterface/") >= 0 || thisSession.uiSG("current_dir").toUpperCase().startsWith("/WEBINTERFACE/") || thisSession.BG("WebServerSSI") )) {
				String current_dir = thisSession.uiSG("current_dir");

				if( current_dir.startsWith(thisSession.SG("root_dir")) )
					current_dir = current_dir.substring(thisSession.SG("root_dir").length());
				
				if( !current_dir.startsWith("/") )
					current_dir="/"+current_dir;
				
				VFS_URL url = otherFile;
				url.getInputStream();

				byte[] b = new byte[bufferSize];
				htmlData = "";
				int bytesRead = 0;
				ByteArrayOutputStream htmlBytes = new ByteArrayOutputStream();
				while (bytesRead >= 0) {
					bytesRead = url.read(b);
					if (bytesRead > 0)
						htmlBytes.write(b, 0, bytesRead);
				}
				htmlData = new String(htmlBytes.toByteArray(), "UTF8");
				url.close();
				if (otherFile.getName().equalsIgnoreCase("login.html") || otherFile.getName().equalsIgnoreCase("login5.html")) {
					if (!ServerStatus.SG("default_logo").equals("") && !ServerStatus.SG("default_logo").equalsIgnoreCase("logo.gif"))
						htmlData = Common.replace_str(htmlData,"logo.gif", ServerStatus.SG("default_logo"));
				} else if (otherFile.getName().equalsIgnoreCase("BRANEVIK.JNLP")) {
					//%base_url%
					//%user_protocol%
					//%user_listen_ip%
					//%user_port%
					//%user_sessionid%
					//%web_path%
					String baseURL = sessionHTTP.originalHeader0.substring(sessionHTTP.originalHeader0.toUpperCase().indexOf("BRANEVIK.JNLP?URL=")+"BRANEVIK.JNLP?URL=".length(),sessionHTTP.originalHeader0.lastIndexOf(" "));
					URL u = new URL(baseURL);
					int port = u.getPort();
					if( port==-1){
						if( u.getProtocol().equalsIgnoreCase("HTTPS") )
							port = 443;
						else if( u.getProtocol().equalsIgnoreCase("HTTP") )
							port = 80;
						//doesn't handle FTP in url
					}
					htmlData = Common.replace_str(htmlData,"%base_url%", baseURL );
					htmlData = Common.replace_str(htmlData,"%user_protocol%", u.getProtocol() );
					htmlData = Common.replace_str(htmlData,"%user_listen_ip%", u.getHost() );
					htmlData = Common.replace_str(htmlData,"%user_port%", ""+port );
					htmlData = Common.replace_str(htmlData,"%user_sessionid%", "" );
					htmlData = Common.replace_str(htmlData,"%web_path%", (u.getPath().endsWith("/")?u.getPath():u.getPath()+"/") );
					
					htmlData = Common.replace_str(htmlData, "<property name=\"branevik.remote.web_path\"", "<property name=\"branevik.version\" value=\"5\"/><property name=\"branevik.remote.web_path\"");
					
					
					htmlData = this.server_status_frame.change_vars_to_values(htmlData, thisSession);
				} else if (otherFile.getName().equalsIgnoreCase("DORVAVIO.JNLP")) {
					htmlData = Common.replace_str(htmlData,"%base_url%", getBaseUrl(headers) );
					htmlData = this.server_status_frame.change_vars_to_values(htmlData, thisSession);
				}
				// Users with the web FTP proxy right get a script listing the allowed proxy hosts.
				// Rules whose host contains "*" are left out.
				if( SG("site").indexOf("(SITE_WEBFTPPROXY)")>=0 ){
					String proxyInfo = "<script defer=\"true\">\r\n"+
							"var whitelist = new Array();\r\n";
					
					Vector whitelist = new Vector();
					Vector whitelistval = new Vector();
					Vector proxyRules = (Vector)ServerStatus.VG("proxyRules");
					for(int x=0;x<proxyRules.size();x++){
						Properties pp = (Properties)proxyRules.elementAt(x);
						String part1 = this.server_status_frame.change_vars_to_values(pp.getProperty("criteria1"), thisSession);
						String part2 = this.server_status_frame.change_vars_to_values(pp.getProperty("criteria2"), thisSession);
						if( (Common.do_search(part1, part2, false, 0) || Common.do_search(part2, part1, false, 0)) && pp.getProperty("condition").equals("=") ){
							String val = pp.getProperty("protocol")+"://"+pp.getProperty("host")+":"+pp.getProperty("port");
							if( pp.getProperty("host").indexOf("*")<0 ){
								whitelistval.addElement(val);
								whitelist.addElement(pp);
							}
						}else if( !(Common.do_search(part1, part2, false, 0) || Common.do_search(part2, part1, false, 0)) && pp.getProperty("condition").equals("!=") ){
							String val = pp.getProperty("protocol")+"://"+pp.getProperty("host")+":"+pp.getProperty("port");
							if( pp.getProperty("host").indexOf("*")<0 ){
								whitelistval.addElement(val);
								whitelist.addElement(pp);
							}
						}else if( part1.equals("1") &&  part2.equals("2") ){
							if( pp.getProperty("condition").equals("=") ){
							}
						}
					}
					for(int x=0;x<whitelist.size();x++){
						Properties pp = (Properties)whitelist.elementAt(x);
						proxyInfo += "whitelist["+x+"] = new Object();\r\n";
						proxyInfo += "whitelist["+x+"].proxyName = \""+pp.getProperty("proxyName")+"\";\r\n";
						proxyInfo += "whitelist["+x+"].protocol = \""+pp.getProperty("protocol")+"\";\r\n";
						proxyInfo += "whitelist["+x+"].host = \""+pp.getProperty("host")+"\";\r\n";
						proxyInfo += "whitelist["+x+"].port = \""+pp.getProperty("port")+"\";\r\n";
					}
					proxyInfo += "var siteprivs = \""+SG("site")+"\";\r\n";
					proxyInfo += "</script>\r\n";
					htmlData = Common.replace_str(htmlData,"<!-- PROXY_INFO --!>",proxyInfo);
				}
				if(thisSession.BG("WebServerSSI") ){
					int depth = 0;
					// Each pass replaces one include directive, and every identical copy of it,
					// with the named file. A leading "/" is resolved from the user root, anything
					// else from the current folder. A missing file becomes empty text, and the
					// counter stops after 102 passes so self-including files can't loop forever.
					while(htmlData.toUpperCase().indexOf("<!--#INCLUDE")>=0){
						int loc = htmlData.toUpperCase().indexOf("<!--#INCLUDE");
						int loc2 = htmlData.indexOf("\"",loc)+1;
						String importFilename = htmlData.substring(loc2,htmlData.indexOf("\"",loc2+2));
						Properties importItem = null;
						if( importFilename.startsWith("/")  ){
							if( !importFilename.startsWith(thisSession.SG("root_dir")) )
								importFilename=thisSession.SG("root_dir")+importFilename.substring(1);
							importItem = thisSession.uVFS.get_item(importFilename);
						}else{
							String the_dir = current_dir;
							if( !the_dir.endsWith("/") )
								the_dir = Common.all_but_last(the_dir);
							importFilename = the_dir+importFilename;
							if( !importFilename.startsWith(thisSession.SG("root_dir")) )
								importFilename=thisSession.SG("root_dir")+importFilename.substring(1);
							importItem = thisSession.uVFS.get_item(importFilename);
						}
						String importHtml = "";
						if( importItem!=null ){
							VFS_URL importUrl = new VFS_URL(importItem, thisSession.uVFS);
							importUrl.getInputStream();
							bytesRead = 0;
							ByteArrayOutputStream importBytes = new ByteArrayOutputStream();
							while (bytesRead >= 0) {
								bytesRead = importUrl.read(b);
								if (bytesRead > 0)
									importBytes.write(b, 0, bytesRead);
							}
							importHtml = new String(importBytes.toByteArray(), "UTF8");
							importUrl.close();
						}
						String replacer = htmlData.substring(loc,htmlData.indexOf("-->",loc)+3);
						htmlData = Common.replace_str(htmlData,replacer,importHtml);
						if( depth++>100 )
							break;
					}
				}
			}
			// A header value of "0", the default, disables the 304 check. Text that won't parse
			// leaves `checkDate` at the current time.
			long checkDate = new Date().getTime();
			try {
				checkDate = Long.parseLong(ifnonematch);
			} catch (Exception e) {
			}

			boolean checkOK = false;
			if (checkDate > 0 && checkDate >= otherFile.getLastModified() && !headersOnly) {
				checkOK = true;
			} else if( checkDate>0 && !headersOnly ){
				// Besides "client time not older than the file", an exact match offset by a whole
				// number of hours is accepted. That is 49 checks from 24 hours before to 24 hours
				// after the sent value.
				checkDate -= 1000*60*60*24;
				//try 24 hours in either direction, hour by hour
				for(int x=0;x<=(2*24);x++){
					if( checkDate==otherFile.getLastModified() ){
						checkOK = true;
						break;
					}
					checkDate += 1000*60*60;
				}
			}
			
			if( otherFile.getName().equalsIgnoreCase("branevik.jnlp") )
				checkOK = false;
			
			
			if (!checkOK) {
				Vector byteRanges = (Vector)thisSession.uiVG("byteRanges");
				// 206 is used only for raw files with ranges. Templated pages always get 200
				// because they are written whole.
				if ( byteRanges.size() > 0 && htmlData.length() == 0 )
					write_command_http("HTTP/1.1 206 Partial Content");
				else
					write_command_http("HTTP/1.1 200 OK");
				write_standard_headers();
				String byteRangeBoundary = Common.makeBoundary();

				String contentType = mimes.getProperty(ext, "");
				if (byteRanges.size() <= 1) {
					write_command_http("Content-Type: " + contentType);
				}else if( byteRanges.size() > 1 ){
					write_command_http("Content-Type: multipart/byteranges; boundary="+byteRangeBoundary);
				}
				if (cacheHeader.length() > 0) {
					write_command_http(cacheHeader);
					cacheHeader = "";
				}
				if (htmlData.length() == 0) {
					write_command_http("Last-Modified: " + lastModifiedSDF.format(new Date(otherFile.getLastModified())));
					write_command_http("ETag: " + otherFile.getLastModified());
				} else {
					write_command_http("Last-Modified: " + lastModifiedSDF.format(new Date()));
					write_command_http("ETag: " + (new Date().getTime()));
				}
				if (headersOnly)
					write_command_http("Pragma: no-cache");
				
				if( otherFile.getName().equalsIgnoreCase("branevik.jnlp") )
					write_command_http("Cache-Control: post-check=1,pre-check=1");
				
				
				
				boolean quickWrite = false;

				if (htmlData.length() > 0) {
					quickWrite = true;
				}

				// Fills open ends and suffix ranges from the file size. Example: size 1000 gives
				// end 999, and suffix 300 gives start 700 to 999.
				String amountEnd = (thisSession.downloadLength(otherFile) - 1) + "";
				//check for open ended byte ranges
				for(int x=0;x<byteRanges.size();x++){
					Properties p = (Properties)byteRanges.elementAt(x);
					if( p.getProperty("end","").equals("") )
						p.put("end", amountEnd);
					if( p.containsKey("suffix") ){
						long suffixStart = Long.parseLong(amountEnd) + 1 - Long.parseLong(p.getProperty("suffix"));
						p.put("start", (suffixStart < 0 ? 0 : suffixStart) + "");
						if( x==0 )
							thisSession.uiPUT("start_resume_loc", p.getProperty("start"));
					}
				}
				
				
				// The zip is produced while streaming, so no length is sent and the connection
				// closes after it.
				if ( !otherFile.exists() && otherFile.getName().toUpperCase().endsWith(".ZIP") ) {
					//create zip on the fly
					Common.startMultiThreadZipper(thisSession.uVFS, retr, thisSession.uiSG("current_dir"), 2000, !item.getProperty("url").toUpperCase().startsWith("FILE:/"), new Vector());
					write_command_http("Connection: close");
					done = true;
				} else {
					long content_length = 0;
					try {
						content_length = thisSession.downloadLength(otherFile);
					} catch (Exception e) {
					}
					if (ServerStatus.BG("fileEncryption")) {
						write_command_http("Connection: close");
						done = true;
					} else if( byteRanges.size()==1 ){
						Properties p = (Properties)byteRanges.elementAt(0);
						// Example: start 0, end 99 of a 1000-byte file sends "bytes 0-99/1000"
						// with length 100.
						write_command_http("Content-Range: bytes "+p.getProperty("start")+"-"+p.getProperty("end")+"/"+content_length);
						write_command_http("Content-Length: "+(htmlData.length()>0?htmlData.getBytes("UTF8").length+2:(1+Long.parseLong(p.getProperty("end"))-Long.parseLong(p.getProperty("start")))+""));
					} else if (byteRanges.size() <= 1) {
						write_command_http("Content-Length: " + (htmlData.length() > 0 ? (htmlData.getBytes("UTF8").length + 2) : content_length));
					} else if( byteRanges.size() > 1 ){
						// Pre-computes the multipart body size from the exact lines written below.
						// It adds 2 for the leading blank line and, per part, the boundary, type
						// and range lines with their CRLFs plus a blank line. The body length (end
						// - start + 1) appears as the difference plus the final +1, with 2 for the
						// CRLF after each part, and the closing boundary at the end.
						long calculatedContentLength = 2;
						for(int x=0;x<byteRanges.size();x++){
							Properties p = (Properties)byteRanges.elementAt(x);
							calculatedContentLength+=2+("--"+byteRangeBoundary).length();
							calculatedContentLength+=2+("Content-Type: " + contentType).length();
							calculatedContentLength+=2+("Content-range: bytes " + p.getProperty("start")+"-"+p.getProperty("end")+"/"+content_length).length();
							calculatedContentLength+=2;
							calculatedContentLength+=(Long.parseLong(p.getProperty("end"))-Long.parseLong(p.getProperty("start")));
							calculatedContentLength+=2;
							calculatedContentLength+=1;
						}
						calculatedContentLength += 2+("--" + byteRangeBoundary+"--").length();
						write_command_http("Content-Length: " + calculatedContentLength);
					}
					write_command_http("Accept-Ranges: bytes");
				}
				if( forceFileName ){
					write_command_http("Content-Disposition: attachment; filename=\""+otherFile.getName()+"\"");
				}
				write_command_http("");

				// A request with no Range becomes one whole-file range. Its end of -1 turns into 0
				// once the +1 below is applied.
				if (byteRanges.size() == 0) {
					Properties p = new Properties();
					p.put("start", "0");
					p.put("end", "-1");
					byteRanges.addElement(p);
				}
				long content_length = 0;
				try {
					content_length = thisSession.downloadLength(otherFile);
				} catch (Exception e) {
				}
				for(int x=0;x<byteRanges.size();x++){
					Properties p = (Properties)byteRanges.elementAt(x);

					if( headersOnly==false ){
						if (quickWrite) {
							write_command_http(htmlData);
						} else {
							if( byteRanges.size()>1 ){
								if( x==0 )
									write_command_http("");
								write_command_http("--"+byteRangeBoundary);
								write_command_http("Content-Type: " + contentType);
								write_command_http("Content-range: bytes " + p.getProperty("start")+"-"+p.getProperty("end")+"/"+content_length);
								write_command_http("");
							}
							thisSession.uiPUT("file_transfer_mode", "BINARY");
							retr.data_os = original_os;
							retr.httpDownload = true;
							String the_dir = thisSession.uiSG("current_dir");
							Properties pp = new Properties();
							pp.put("the_dir", the_dir);
							// The transfer_path plugin may rewrite the path handed to the RETR
							// handler.
							thisSession.runPlugin("transfer_path", pp);

							the_dir = pp.getProperty("the_dir", the_dir);
							retr.init_vars(the_dir, Long.parseLong(p.getProperty("start")), Long.parseLong(p.getProperty("end"))+1, thisSession, item, false, "", otherFile);
							retr.runOnce = true;
							retr.run();
							if( byteRanges.size()>1 ){
								write_command_http("");
							}
						}
					}
				}
				if (byteRanges.size() > 1) {
					write_command_http("--" + byteRangeBoundary + "--");
				}
				return;
			} else {
				int validSecs = 30;
				// Static web assets get a longer client cache of 3000 s against 30 s. The
				// pre-check value is ten times that, 30000.
				if ((otherFile.getPath().toUpperCase().indexOf("/WEBINTERFACE/") >= 0 || thisSession.BG("WebServerMode")) && (otherFile.getName().toUpperCase().endsWith(".GIF") || otherFile.getName().toUpperCase().endsWith(".PNG") || otherFile.getName().toUpperCase().endsWith(".JPG") || otherFile.getName().toUpperCase().endsWith(".CSS") || otherFile.getName().toUpperCase().endsWith(".XSL") || otherFile.getName().toUpperCase().endsWith(".JS") || otherFile.getName().toUpperCase().endsWith(".ICO") || otherFile.getName().toUpperCase().endsWith(".HTML"))) {
					validSecs = 3000;
				}
				write_command_http("HTTP/1.1 304 Not Modified");

				write_standard_headers();

				write_command_http("Cache-Control: post-check=" + validSecs + ",pre-check=" + (validSecs * 10));
				if (cacheHeader.length() > 0) {
					write_command_http(cacheHeader);
					cacheHeader = "";
				}
				write_command_http("Last-Modified: " + lastModifiedSDF.format(new Date(otherFile.getLastModified())));
				write_command_http("ETag: " + otherFile.getLastModified());
				write_command_http("Content-Length: 0");
				write_command_http("");
			}
		}

	}

	/**
	 * Creates the STOR handler and its thread on first use, then returns the output side of a
	 * local socket. Bytes written there are stored by that handler.
	 */
	public OutputStream getStorOutputStream() throws Exception{
		
		if( stor==null ){
			stor=new STOR_handler();
		}
		
		if( stor_Thread==null ){
			stor_Thread = new Thread(stor);
		}
		Socket local_s = Common.getSTORSocket(thisSession, stor, stor_Thread, "", true);
		return local_s.getOutputStream();

	}
	/**
	 * Stores the request body at `current_dir` when STOR rights and the filters allow it, reading
	 * by Content-Length, until close, or until the chunk decoder's stream ends. A denied request
	 * has its body drained instead so the stream stays aligned. It waits for the STOR handler to
	 * finish before returning.
	 */
	public boolean doPutFile(long content_length, boolean connectionClose, Vector headers, OutputStream of_stream) throws Exception {

		boolean ok = false;
		if (thisSession.check_access_privs(thisSession.uiSG("current_dir"), "STOR") && Common.filter_check("U", Common.last(thisSession.uiSG("current_dir")), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter")))
			ok = true;

		if (ok) {
			if( of_stream==null ) {
				of_stream = getStorOutputStream();
			}

			thisSession.uVFS.reset();
			if (content_length > 0 || connectionClose || chunkThread != null) {
				// A known length always wins over reading until close.
				if( content_length>0 )
					connectionClose = false;
				try{
					byte[] b = new byte[bufferSize];
					int bytes_read = 0;
					while ( (connectionClose || content_length > 0 || chunkThread!=null) && bytes_read >= 0) {
						if( !connectionClose ){
							// The last read shrinks to the bytes still owed, so the loop never
							// consumes the start of the next request.
							if( content_length > 0 && content_length < b.length ){
								b = new byte[(int) content_length];
							}
						}
						bytes_read = original_is.read(b);
						if (bytes_read > 0) {
							content_length -= bytes_read;
							of_stream.write(b, 0, bytes_read);
						}
					}
					of_stream.flush();
				}catch(Exception e){
					Common.debug(1, e);
				}
			}

			try {
				of_stream.close();
			} catch (Exception e) {
			}

			// Closing the stream only signals the end. Polling every 100 ms until the handler
			// drops `active` means the file is complete when this method returns.
			if (stor != null && stor.active==true ) {
				try {
					while (stor.active) {
						Thread.sleep(100);
					}
				} catch (Exception e) {
				}
			}
		} else {
			get_raw_http_command((int) content_length);
		}
		thisSession.uVFS.reset();
		if (ok) {
			Properties item = thisSession.uVFS.get_item(thisSession.uiSG("current_dir"));
			// The new file is added to the session's access exceptions.
			if( item!=null)
				thisSession.accessExceptions.put(thisSession.uiSG("current_dir"), item);
		}
		return ok;
	}

	//------------------------------------------------------------------------------------
	public Vector get_http_post_items(String boundary, long max_len,boolean allow_file) throws Exception {
		Properties metaInfo = new Properties();
		boolean speedCheat = false;
		Vector items = new Vector();
		Properties item = null;
		Properties globalItems = new Properties();
		String data = "";
		boolean start_new_item = false;
		// Starts at 4 to count the "--" and CRLF of the final boundary line, which the loop never
		// reads.
		long len = 4;// for last boundary

		boolean dataAlreadyRead = false;
		boolean fileUploaded = false;
		while (!boundary.equals("")) {
			if( !dataAlreadyRead ) {
				data = get_http_command();
				len += (long) (data.length() + 2);
				data = data.trim();
				data = Common.url_decode(data);
			}
			dataAlreadyRead = false;

			if (data.endsWith(boundary))
				start_new_item = true;
			if (data.endsWith(boundary + "--"))// last boundary
				break;
			if (start_new_item) {
				item = new Properties();
				items.addElement(item);
				data = get_http_command();
				len += (long) (data.length() + 2);
				data = data.trim();
				data = Common.url_decode(data);
				// Takes the quoted field name. Example: Content-Disposition with name="Upload"
				// gives "Upload".
				String name = data.substring(data.indexOf("name=\"") + 6, data.indexOf("\"", data.indexOf("name=\"") + 6));
				// A field named "..._SINGLE_FILE_POST" or an earlier speedCheat=true field skips
				// the boundary search for most of the file. This is turned off for bodies under
				// bufferSize * 10 = 327,660 bytes.
				if( name.endsWith("_SINGLE_FILE_POST") ){
					speedCheat = true;
				}
				if( globalItems.getProperty("speedCheat","").equals("true") ){
					speedCheat = true;
				}
				long speed_cheat_len = Long.parseLong(globalItems.getProperty("speedCheatSize",""+max_len));
				if( speed_cheat_len < bufferSize*10 ) {
					speedCheat = false;
				}
				if (data.indexOf("filename") < 0 || !allow_file)//text mode
				{
					// The first line read here is the blank line after the part headers. The loop
					// then collects lines until a boundary or the length limit.
					item.put("type", "text");
					data = get_http_command();
					len += (long) (data.length() + 2);
					data = data.trim();
					data = Common.url_decode(data);
					String data_item = "";
					dataAlreadyRead = true;
					while (true) {
						
						data = get_http_command();
						len += (long) (data.length() + 2);
						data = data.trim();
						data = Common.url_decode(data);

						if (data.endsWith(boundary) || data.endsWith(boundary + "--") || (len >= max_len && max_len != 0L)) {
							break;
						}
						data_item += data + CRLF;

						// A field named Upload holding "Submit Query" ends with the closing
						// boundary read raw; its length is the boundary plus "--" plus CRLF.
						if (name.equals("Upload") && data.equals("Submit Query")) {
							data = get_raw_http_command((boundary + "--").length() + 2);
							len += data.length();
							break;
						}
					}
					if (data_item.length() != 0 || !(data.equals("Submit Query"))) {
						data_item = data_item.substring(0, data_item.length() - CRLF.length());
						item.put(name, data_item);
						globalItems.put(name, data_item);
					}
					// META_ fields are logged and kept without the prefix, so "META_project" is
					// stored as "project".
					if( name.toUpperCase().startsWith("META_") ){
						thisSession.add_log_formatted(name.substring(5)+":"+data_item, "POST");
						metaInfo.put(name.substring(5), data_item);
					}else{
						thisSession.add_log_formatted(name+":"+data_item, "POST");
					}
				} else {
					fileUploaded = true;
					// Progress for each upload is kept in a system-wide map per session cookie, as
					// "PROGRESS:done/total;" keyed by file name, so another request can poll it.
					if( System.getProperties().get("branevik.activeUpload.info"+thisSession.uiSG("CrushAuth"))==null ){
						System.getProperties().put("branevik.activeUpload.info"+thisSession.uiSG("CrushAuth"), new Properties());
					}
					Properties activeUpload = (Properties)System.getProperties().get("branevik.activeUpload.info"+thisSession.uiSG("CrushAuth"));

					item.put("type", "file");

					// Only the base name is kept. Example: "C:\dir\a.txt" becomes "C:/dir/a.txt"
					// and then "a.txt".
					String upload_item = data.substring(data.indexOf("filename=\"") + 10, data.indexOf("\"", data.indexOf("filename=\"") + 10));
					if (upload_item.indexOf("\\") >= 0) {
						upload_item = upload_item.replace('\\', '/');
					}
					if (upload_item.indexOf("/") >= 0)
						upload_item = thisSession.last(upload_item);

					Properties p = new Properties();
					item.put("file", p);
					p.put("filename", upload_item);

					// read Content-Type
					data = get_http_command();
					len += (long) (data.length() + 2);
					data = data.trim();
					data = Common.url_decode(data);
					p.put("encoding", data);
					// read blank line
					get_http_command();
					len += 2;

					boolean ok = false;

					// An uploadPath field sent earlier in the same form moves the target folder
					// before the privilege check.
					if( !globalItems.getProperty("uploadPath","").equals("") ){
						sessionHTTP.setupCurrentDir(globalItems.getProperty("uploadPath",""));
					}
					if (thisSession.check_access_privs(thisSession.uiSG("current_dir") + upload_item, "STOR") && Common.filter_check("U", Common.last(thisSession.uiSG("current_dir") + upload_item), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter"))) {
						ok = true;
					} else if (stor != null) {
						stor.stop_message = LOC.G("Access denied. (You do not have permission or the file extension is not allowed.)");
						activeUpload.put(upload_item, stor.stop_message);
						item.put("callback", stor.stop_message);
					}
					if (upload_item.equals(""))
						ok = false;

					if (ok) {

						activeUpload.put(upload_item,"PROGRESS:" + len + "/" + speed_cheat_len + ";");
						if( max_len>0)
							thisSession.uiPPUT("file_length",max_len - len);

						if( stor==null )
							stor = new STOR_handler();
						if( stor_Thread==null )
							stor_Thread = new Thread(stor);
						Socket local_s= Common.getSTORSocket(thisSession, stor, stor_Thread, upload_item, true);
						OutputStream of_stream = local_s.getOutputStream();

						try {
							// Layout: bytes [0, len1) hold the previous block and [bufferSize,
							// bufferSize+len2) the newest one. The stream is marked before the
							// newest block, so after a reset only bytes confirmed free of the
							// boundary are written and skipped.
							byte[] buffer = new byte[bufferSize * 2];
							// The search pattern includes the CRLF before "--boundary", so that
							// line break is not written into the stored file.
							byte[] boundaryBytes = ("\r\n--" + boundary).getBytes();
							int len1 = 0;
							int len2 = 0;
							byte[] b = new byte[bufferSize];
							int bytes_read = 0;
							original_is.mark(0);
							while ( (speedCheat || (findSeparator(boundaryBytes, buffer, len1, len2) < 0) ) && bytes_read >= 0) {
								activeUpload.put(upload_item,"PROGRESS:" + len + "/" + speed_cheat_len + ";");
								original_is.reset();

								// move bytes out
								if (len1 > 0 && len2 > 0) {
									of_stream.write(buffer, 0, len1);
									len += len1;
									original_is.skip(len1);
									// read one more block
									original_is.mark(b.length * 3);
									original_is.skip(len2);
									System.arraycopy(buffer, bufferSize, buffer, 0, len2);
									len1 = len2;
								} else {
									System.arraycopy(buffer, bufferSize, buffer, 0, len2);
									len1 = len2;
									original_is.mark(b.length * 3);
									original_is.skip(bytes_read);
								}

								bytes_read = original_is.read(b);
								if (bytes_read > 0) {
									// copy block over
									System.arraycopy(b, 0, buffer, bufferSize, bytes_read);
									len2 = bytes_read;
								}
								// The full boundary search resumes once fewer than bufferSize * 4
								// = 131,064 bytes remain before the expected size.
								if( speed_cheat_len-len < bufferSize*4 ) {
									speedCheat = false;
								}
							}
							if( bytes_read<0 ){
								stor.inError=true;
								Common.debug(1, "An error occurred during the POST upload:" + upload_item);
							}

							if (bytes_read < 0) {
								stor.inError=true;
								Common.debug(1, "An error occurred during the POST upload:" + upload_item);
							}
							original_is.reset();

							// A match in the first half is written up to the boundary. A match in
							// the second half writes all of the first half plus the second half up
							// to the boundary, and the stream is skipped by the same amounts so
							// the next read lands on the boundary line.
							int loc = findSeparator(boundaryBytes, buffer, len1, len2);
							if (loc < bufferSize) {
								of_stream.write(buffer, 0, loc);
								len += loc;
								original_is.skip(loc);
							} else {
								of_stream.write(buffer, 0, len1);
								len += len1;

								of_stream.write(buffer, bufferSize, loc - bufferSize);
								len +=  loc - bufferSize;
								original_is.skip(len1);
								original_is.skip(loc - bufferSize);
							}
						} catch (Exception e) {
							Common.debug(1, e);
							keepGoing = false;
							stor.inError=true;
							done = true;
							len = max_len;
							stor.die_now=true;
							stor_Thread.interrupt();
							stor_Thread = null;
						}
						try {
							of_stream.close();
						} catch (Exception e) {
						}
						while ( stor.active ) {
							Thread.sleep(100);
						}
						try{stor.v.close();}catch(Exception e){}
						local_s.close();

						activeUpload.put(upload_item,"PROGRESS:" + len + "/" + len + ";");
						if( System.getProperty("branevik.version","").equals("5") && (thisSession.uiPG("lastUploadStat")!=null) ){
							ServerStatus.st.insertMetaInfo(thisSession.uiSG("SESSION_RID"), metaInfo,thisSession.uiPG("lastUploadStat").getProperty("TRANSFER_RID"));
						}
						if( thisSession.uiPG("lastUploadStat")!=null ){
							thisSession.uiPG("lastUploadStat").put("metaInfo", metaInfo);
						}
					}
					if (stor != null && stor.stop_message.length() > 0) {
						activeUpload.put(upload_item,stor.stop_message);
					}
				}
				start_new_item = false;
			}
			// Parsing stops once the consumed byte count reaches the declared length; 0 means no
			// limit.
			if (len >= max_len && max_len != 0L) {
				break;
			}
		}//while
		// Joins META_ fields as "k1=v1|k2=v2" for the SITE ADHOC command below.
		String metaString = "";
		Enumeration keys;
		keys = metaInfo.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement().toString();
			String val = metaInfo.getProperty(key);
			metaString = metaString + key + "=" + val+"|";
		}
		if( metaString.length()>0 )
			metaString = metaString.substring(0, metaString.length()-1);
		if( fileUploaded ){
			thisSession.uVFS.doCommand("SITE ADHOC "+metaString, thisSession.uVFS.get_item(thisSession.uiSG("current_dir")), false);
		}
		return items;
	}

	//------------------------------------------------------------------------------------
	protected int findByte(byte whatToFind, byte[] buffer, int start_pos, int len1, int len2) {
		for (int loc = start_pos; loc < len2; loc++) {
			if (loc == len1)
				loc = bufferSize;
			if (buffer[loc] == whatToFind)
				return (loc);
		}
		return -1;
	}

	//------------------------------------------------------------------------------------
	protected int findSeparator(byte[] boundary, byte[] buffer, int len1, int len2) {
		// Turns the byte count of the second block into its end index, so bounds checks compare
		// absolute positions.
		len2 += bufferSize;
		int pos = 0;
		while (pos >= 0) {
			int loc = findByte(boundary[0], buffer, pos, len1, len2);
			pos = loc;
			if (pos >= 0)
				pos++;
			if (loc < 0)
				return -1;
			// A candidate too close to the end of the data to hold the whole pattern can't match
			// yet, so the search waits for more data.
			if (loc > len2 - boundary.length)
				return -1;
			int loc2 = 0;
			while (loc < buffer.length) {
				loc++;
				if (loc == buffer.length || loc == len2)
					break;
				loc2++;
				if (loc2 == boundary.length)
					return loc - (boundary.length);
				if (loc == len1)
					loc = bufferSize;
				if (buffer[loc] != boundary[loc2])
					break;
			}
		}
		return -1;
	}


	/**
	 * Blocks until a byte is ready, with the idle killer armed. A one-byte read under mark/reset
	 * detects end of stream without consuming data. The poll is skipped on secure sockets, whose
	 * `available` count doesn't show undecrypted bytes. Returns false once the client has closed.
	 */
	public boolean wait_for_bytes() throws Exception {
		boolean result = true;

		start_idle_thread();
		byte[] aByte = new byte[1];
		if (!thisSession.uiBG("secure")) {
			while (sock.isConnected() && sock.isInputShutdown()==false && sock.isOutputShutdown()==false &&
				original_is.available() == 0) {
				original_is.mark(2);
				if (original_is.read(aByte) < 0) {
					try {
						original_is.close();
					} catch (Exception e) {
					};
					result = false;
					break;
				}
				original_is.reset();
				Thread.sleep(100);
			}
		}
		stop_idle_thread();
		return result;
	}
	//------------------------------------------------------------------------------------
	public Vector getHeaders() throws Exception {
		Vector headers = new Vector();

		try{
			String headerStr = "";
			int bytesRead = 0;

			if (wait_for_bytes()) {
				start_idle_thread();
				original_is.mark(128000);
				while (bytesRead >= 0) {
					bytesRead = original_is.read(headerBytes);
					if (bytesRead > 0) {
						headerStr += new String(headerBytes, 0, bytesRead, "UTF8");
					}
					if (headerStr.indexOf(CRLF + CRLF) >= 0 || headerStr.length() > 128000)
						break;
				}
				stop_idle_thread();
			}
			if( headerStr.indexOf(CRLF + CRLF) >= 0 ){
				bytesRead = headerStr.indexOf(CRLF + CRLF) + (CRLF + CRLF).length();
				original_is.reset();
				original_is.skip(bytesRead); //move passed the header....
				headerStr = headerStr.substring(0, bytesRead).trim();
				BufferedReader bsr = new BufferedReader(new StringReader(headerStr));
				String data = "";
				while ((data = bsr.readLine()) != null) {
					data = Common.url_decode(data).trim();
					boolean addCookie = false;
					if( headers.size()==0 ){
						try{
							String path = data.substring(data.indexOf(" ")+1);
							// Example: with proxy "/app", "GET /app/x HTTP/1.1" becomes "GET /x
							// HTTP/1.1", and "GET /app HTTP/1.1" becomes "GET  HTTP/1.1", which is
							// then rewritten to "GET / HTTP/1.1". An empty proxy leaves the line
							// unchanged.
							if( path.startsWith(proxy) ){
								data = data.substring(0,data.indexOf(" ")+1)+path.substring(proxy.length());
								if( data.startsWith("GET  HTTP") ){
									data = Common.replace_str(data,"GET  HTTP","GET / HTTP");
								}
							}
							// A CrushAuth value carried in a function URL is cut from the request
							// line and added as a Cookie header right after it, so the cookie
							// logic sees it.
							if( data.startsWith("POST /WebInterface/function/CrushAuth=") ){
								addCookie = true;
								cookies = data.substring(data.indexOf("CrushAuth="),data.lastIndexOf(" "));
								data = data.substring(0,data.indexOf("CrushAuth="))+data.substring(data.lastIndexOf(" "));
							}
						}catch(Exception e){}
					}
					headers.addElement(data);
					thisSession.add_log_formatted(data, (data + " ").substring(0, (data + " ").indexOf(" ")));

					if( addCookie ){
						data = "Cookie: "+cookies;
						headers.addElement(data);
						thisSession.add_log_formatted(data, (data + " ").substring(0, (data + " ").indexOf(" ")));
					}
				}
			}else{
				done=true;
			}
		}catch(Exception e){
			Common.debug(1, e);
			// A failure before any header line ends the connection quietly. A failure after some
			// lines were read is rethrown to `run`.
			if( headers.size()==0 )
				done=true;
			else
				throw e;
		}
		
		//A chunked body is decoded by a helper thread into a local socket pair;
		//original_is reads the decoded stream until the helper finishes
		boolean chunked=false;
		for(int x=0;x<headers.size();x++){
			String s = headers.elementAt(x).toString();
			if( s.toUpperCase().startsWith("Transfer-Encoding:".toUpperCase()) && s.toUpperCase().indexOf("CHUNKED")>0 ){
				chunked=true;
				break;
			}
		}
		if( chunked ){
			final StringBuffer waiting = new StringBuffer();
			
			// The decoder copies chunk data into one end of a local socket pair and swaps
			// `original_is` to the other end, so every body reader sees a plain stream. After each
			// chunk the first `getChunkSize` result is discarded and the second is the next size;
			// size 0 ends it. The `finally` block restores the real stream.
			chunkThread = new Thread(new Runnable(){
				public void run(){
					BufferedInputStream real_original_is = ServerSessionHTTP5.this.original_is;
					Socket sock1=null;
					Socket sock2=null;
					try{
						
						Properties socks = Common.getConnectedSockets();
						sock1 = (Socket)socks.get("sock1");
						sock2 = (Socket)socks.get("sock2");
						
						final BufferedOutputStream internalSockOut;
						internalSockOut = new BufferedOutputStream(sock1.getOutputStream());
						original_is = new BufferedInputStream(sock2.getInputStream());
						sessionHTTP.original_is = original_is;
						// Signals that the swap is done. `getHeaders` spins on this buffer so it
						// never returns while `original_is` still points at the raw chunked data.
						waiting.append("OK");
						int bytes_read = 0;
						long content_length = ServerSessionHTTP.getChunkSize(real_original_is);
						while( content_length>0 ){
							byte[] b = new byte[1024*1024];
							while( content_length > 0 && bytes_read >= 0) {
								if( content_length < b.length ){
									b = new byte[(int) content_length];
								}
								bytes_read = real_original_is.read(b);
								if (bytes_read > 0) {
									content_length -= bytes_read;
									internalSockOut.write(b, 0, bytes_read);
								}
							}
							ServerSessionHTTP.getChunkSize(real_original_is);
							content_length = ServerSessionHTTP.getChunkSize(real_original_is);
						}
						internalSockOut.flush();
						internalSockOut.close();
						// Keeps the socket pair open for up to 10 s so the reader can drain it.
						// `run` interrupts this wait after the request.
						Thread.sleep(10000);
					}catch(InterruptedException e){
					}catch(Exception e){
						Common.debug(1, e);
					}finally{
						original_is=real_original_is;
						sessionHTTP.original_is = original_is;
						try{sock1.close();}catch(Exception e){}
						try{sock2.close();}catch(Exception e){}
					}
					
					chunkThread = null;
				}
			});
			chunkThread.setName(Thread.currentThread().getName()+"_chunkedDecoder");
			chunkThread.start();
			while(waiting.length()==0)
				Thread.sleep(10);
		}
		return headers;
	}

	/**
	 * Sleeps the given seconds and then ends the whole session. Interrupting it first, as
	 * `stop_idle_thread` does, cancels the kill.
	 */
	class idleChecker implements Runnable {
		int secs = 0;

		public idleChecker(int secs) {
			this.secs = secs;
		}

		public void run() {
			Thread.currentThread().setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (HttpIdleChecker)");
			try {
				Thread.sleep(secs * 1000);
				do_kill();
			} catch (Exception e) {
			}
		}
	}

	Thread idle_thread = null;

	/**
	 * Only one watchdog runs at a time: the old one is interrupted before the new one starts, so
	 * each call restarts the 300 s window.
	 */
	public void start_idle_thread() {
		if (idle_thread != null)
			idle_thread.interrupt();
		idle_thread = new Thread(new idleChecker(timeoutSeconds));
		idle_thread.start();
	}

	public void stop_idle_thread() {
		if (idle_thread != null)
			idle_thread.interrupt();
	}


	/**
	 * Each non-comment line is "EXT type", split at the first space, with the extension
	 * upper-cased, for example ".html text/html" gives ".HTML". Lines without a space are skipped
	 * by the catch.
	 */
	public void updateMimes() throws Exception {
		long mimesModifiedNew = (new File(System.getProperty("branevik.web") + "WebInterface/mime_types.txt")).lastModified();
		if (mimesModified != mimesModifiedNew) {
			mimesModified = mimesModifiedNew;
			mimes = new Properties();
			BufferedReader mimeIn = new BufferedReader(new FileReader(new File(System.getProperty("branevik.web") + "WebInterface/mime_types.txt")));
			String s = mimeIn.readLine();
			while (s != null) {
				if (!s.startsWith("#")) {
					try {
						mimes.put(s.substring(0, s.indexOf(" ")).trim().toUpperCase(), s.substring(s.indexOf(" ") + 1).trim());
					} catch (Exception e) {
					}
				}
				s = mimeIn.readLine();
			}
			mimeIn.close();
		}
	}

	/**
	 * A negative amount returns one line including its CRLF, consuming only that line via mark,
	 * reset and skip. A positive amount reads exactly that many bytes in blocks of at most
	 * bufferSize. An amount of 0 skips the loop and returns "". End of stream returns "".
	 */
	public String get_raw_http_command(int amount) throws Exception {
		String data = "";
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		start_idle_thread();
		while ((data.indexOf(CRLF) < 0 && amount < 0 && data.length() < bufferSize) || (amount > 0 && bout.size() < amount)) {
			if( !wait_for_bytes() )
				return "";
			byte[] aByte = new byte[1];
			if( amount>0 && (amount-bout.size())>=aByte.length)
				aByte = new byte[bufferSize];
			if (amount > 0 && (amount - bout.size()) < aByte.length)
				aByte = new byte[amount - bout.size()];
			int bytesRead = 0;
			if (amount < 0) {
				aByte = headerBytes;
				original_is.mark(70000);
				bytesRead = original_is.read(aByte);

				if (bytesRead > 0) {
					String s = new String(aByte, 0, bytesRead, "UTF8");
					// Converts the line length back to bytes so the skip consumes exactly the line
					// and its CRLF, even with multi-byte UTF-8 text.
					bytesRead = s.substring(0, s.indexOf(CRLF)).getBytes("UTF8").length + CRLF.length();
					if( bytesRead==1 ){
						Thread.sleep(1000);
					}
					original_is.reset();
					original_is.skip(bytesRead);
				}
			} else {
				bytesRead = original_is.read(aByte);
			}

			if (bytesRead < 0) {
				try {
					original_is.close();
				} catch (Exception e) {
				};
				stop_idle_thread();
				return "";
			} else {
				bout.write(aByte, 0, bytesRead);
			}
			if (amount < 0)
				data += new String(aByte, 0, bytesRead, "UTF8");
		}
		// Records activity for the `IdlerKiller` created in `run`.
		thisSession.thread_killer_item.last_activity = (new Date().getTime());
		stop_idle_thread();
		return new String(bout.toByteArray(), "UTF8");
	}

	String direction = "";

	/**
	 * Reads one line, then trims it, URL-decodes it and strips server variables before returning
	 * it.
	 */
	public String get_http_command() throws Exception {
		String data = get_raw_http_command(-1);
		data = data.trim();
		data = Common.url_decode(data);
		data = server_status_frame.strip_variables(data, thisSession);
		return data;
	}

	/**
	 * Flushes after every write, so each header line reaches the socket at once and activity is
	 * recorded per line.
	 */
	public void write_command_raw(String data) throws Exception {
		Common.debug(3, data);
		original_os.write(data.getBytes("UTF8"));
		original_os.flush();
		thisSession.thread_killer_item.last_activity = (new Date().getTime());
	}

	/**
	 * Reports the UTF-8 size a header line would have after variable expansion plus CRLF, without
	 * writing it.
	 */
	public int write_command_http_size(String data) throws Exception {
		data = server_status_frame.change_vars_to_values(data, thisSession);
		data = data + CRLF;
		return data.getBytes("UTF8").length;
	}

	/**
	 * Expands server variables, logs the line and writes it with CRLF. The return value is the
	 * character count including CRLF.
	 */
	public int write_command_http(String data) throws Exception {
		data = server_status_frame.change_vars_to_values(data, thisSession);
		thisSession.add_log("[" + thisSession.uiSG("user_number") + ":" + thisSession.uiSG("user_name") + ":" + thisSession.uiSG("user_ip") + "] WROTE: *" + data.trim() + "*", "HTTP");
		data = data + CRLF;
		write_command_raw(data);

		// The cookie line goes out right after the first line of the response, normally the status
		// line. `setupSession` makes sure a CrushAuth id exists before it is sent.
		if( writeCookieAuth ){
			Common.debug(2, "Setting up cookie for this session:"+thisSession.uiSG("user_name")+":"+Thread.currentThread().getName());
			Common.debug(4, new Exception("Who called us?"));
			setupSession();
			String data2 = "Set-Cookie: CrushAuth="+thisSession.uiSG("CrushAuth")+"; path=/"+secureCookie+CRLF;
			write_command_raw(data2);
			thisSession.add_log("[" + thisSession.uiSG("user_number") + ":" + thisSession.uiSG("user_name") + ":" + thisSession.uiSG("user_ip") + "] WROTE: *" + data2.trim() + "*", "HTTP");
			thisSession.uiPUT("login_date_stamp",thisSession.uiSG("CrushAuth"));
			writeCookieAuth = false;
		}
		
		return data.length();
	}

	/**
	 * Makes sure the connection has a CrushAuth id, a new "time_random" value when none is set. It
	 * stores the user, password and usable VFS in the global session map, then links the id to a
	 * shared session-cache entry. That entry holds the shared VFS and the upload-stats vector.
	 */
	public void setupSession(){
		String id = (new Date().getTime())+"_"+Common.makeBoundary(30);
		if( !thisSession.uiSG("CrushAuth").equals("") )
			id = thisSession.uiSG("CrushAuth");
		
		globalSessions.put(thisSession.uiSG("user_ip") + "_" + id + "_user",thisSession.uiSG("user_name"));
		globalSessions.put(thisSession.uiSG("user_ip") + "_" + id + "_pass",thisSession.uiSG("current_password"));
		thisSession.uiPUT("CrushAuth",id);
		// VFS objects with an empty home or a home under /WebInterface/temp/ are not stored.
		if( thisSession.uVFS!=null && !thisSession.uVFS.getHome().trim().equals("") && !thisSession.uVFS.getHome().endsWith("/WebInterface/temp/") ){
			globalSessions.put(thisSession.uiSG("user_ip") + "_" + id + "_vfs",thisSession.uVFS);
		}
		Properties session = null;
		synchronized(ServerSession.sessionCache){
			session = (Properties)ServerSession.sessionCache.get(thisSession.uiSG("CrushAuth"));
			// A new cookie id adopts an existing cache entry keyed by user, password, IP, port and
			// protocol when one exists, so sessions with the same credentials share state.
			if( !ServerSession.sessionCache.containsKey(thisSession.uiSG("CrushAuth")) ) {
				String otherId = thisSession.uiSG("user_name")+thisSession.uiSG("current_password")+thisSession.uiSG("user_ip")+thisSession.uiIG("user_port")+thisSession.uiSG("user_protocol");
				session = (Properties)ServerSession.sessionCache.get(otherId);
				if( session==null ) {
					session = new Properties();
				}
				ServerSession.sessionCache.put(thisSession.uiSG("CrushAuth"),session);
			}
			// The first VFS seen becomes the shared one. Later calls pass the shared and current
			// VFS to `VFS.doCopy`.
			if( session.get("sharedVFS")==null && thisSession.uVFS!=null ){
				if( !thisSession.uVFS.getHome().trim().equals("") && !thisSession.uVFS.getHome().endsWith("/WebInterface/temp/") ){
					session.put("sharedVFS", thisSession.uVFS);
				}
				Common.debug(2, "setupSession:VFS for "+thisSession.uiSG("CrushAuth")+" = "+thisSession.uVFS.toString());
			}else if( thisSession.uVFS!=null ){
				VFS sharedVFS = (VFS)session.get("sharedVFS");
				VFS.doCopy(sharedVFS, thisSession.uVFS);
			}
			session.put("created",""+(new Date().getTime()));
			if( session.get("lastUploadStats")==null )
				session.put("lastUploadStats", new Vector());
			Vector v = (Vector)session.get("lastUploadStats");
			thisSession.uiPUT("lastUploadStats",v);
		}
	}
	
	public String SG(String data) {
		return thisSession.SG(data);
	}
	//------------------------------------------------------------------------------------

	public void write_standard_headers() throws Exception {
		write_command_http("Date: " + sessionHTTP.sdf_rfc1123.format(new Date()));
		write_command_http("Server: " + server_header);
		if (done)
			write_command_http("Connection: close");
		else {
			write_command_http("Keep-Alive: timeout=" + 15 + ", max=20");
			write_command_http("Connection: Keep-Alive");
		}
	}

	public void write_standard_headers_1_0() throws Exception {
		write_command_http("Date: " + sessionHTTP.sdf_rfc1123.format(new Date()));
		write_command_http("Server: " + server_header);
		write_command_http("Connection: close");
	}

	/**
	 * Appends a timestamped command record to the user's session_commands vector in the same
	 * layout as the request log in `handle_http_requests`.
	 */
	public void addSessionCommand(String the_command,String the_command_data){
		Properties pp = new Properties();
		pp.put("the_command", the_command);
		pp.put("the_command_data", the_command_data);
		pp.put("user_time", ServerStatus.logDateFormat.format(new Date()));
		pp.put("display", pp.getProperty("user_time")+" | "+the_command + " " + pp.getProperty("the_command_data",""));
		pp.put("stamp", (new Date().getTime())+"");

		thisSession.uiVG("session_commands").addElement(pp);
	}
	
	/**
	 * Sends a 401 Basic challenge with the last seen Host as realm and the 12-byte body
	 * "Unauthorized". It removes the stored user and password for this cookie and frees and
	 * disconnects the session VFS. The stored VFS entry is left in place.
	 */
	public void DEAUTH() throws Exception{
		write_command_http("HTTP/1.1 401 Unauthorized");
		write_command_http("Pragma: no-cache");
		write_command_http("Connection: keep-alive");
		write_command_http("WWW-Authenticate: Basic realm=\"" + hostString + "\"");
		write_command_http("Content-Type: text/html;charset=utf-8");
		globalSessions.remove(thisSession.uiSG("user_ip") + "_" + thisSession.uiSG("CrushAuth") + "_user");
		globalSessions.remove(thisSession.uiSG("user_ip") + "_" + thisSession.uiSG("CrushAuth") + "_pass");
		write_command_http("Content-Length: " + ("Unauthorized").length());
		write_command_http("");
		write_command_raw("Unauthorized");
		if (thisSession.uVFS != null)
			thisSession.uVFS.free();
		if( thisSession.uVFS != null)
			thisSession.uVFS.disconnect();
		thisSession.uVFS = null;
	}
	
	/**
	 * Does nothing without a VFS, and errors are only logged, so callers can use it whether or not
	 * a login succeeded.
	 */
	public void fixRootDir(String domain, boolean reset) {
		try {

			if (thisSession == null || thisSession.uVFS == null)
				return;

			thisSession.setupRootDir(domain, reset);
		} catch (Exception e) {
			Common.debug(2, e);
		}
	}
	public void sendRedirect(String path, Vector headers) throws Exception {
		write_command_http("HTTP/1.0 302 Redirect");
		write_command_http("Pragma: no-cache");
		String baseURL = getBaseUrl(headers);
		if (path.toUpperCase().startsWith("HTTP")) {
			write_command_http("location: " + path);
		} else{
			write_command_http("location: " + baseURL + path);
		}
	}

	public String getBaseUrl(Vector headers){
		for (int xx = 0; xx < headers.size(); xx++) {
			String data2 = headers.elementAt(xx).toString();
			if (data2.toUpperCase().startsWith("HOST: ") || data2.toUpperCase().startsWith("X-FORWARDED-HOST: ")) {
				hostString = data2.substring(data2.toUpperCase().indexOf(":")+1).trim();
			}
		}
		String serverType = server_item.getProperty("serverType", "http");
		if( reverseProxyHttps )
			serverType = "HTTPS";
		return serverType + "://" + hostString + proxy;
	}

	public void sendHttpsRedirect(String path, Vector headers) throws Exception {
		write_command_http("HTTP/1.0 302 Redirect");
		write_command_http("Pragma: no-cache");
		for (int xx = 0; xx < headers.size(); xx++) {
			String data2 = headers.elementAt(xx).toString();
			if (data2.toUpperCase().startsWith("HOST: ") || data2.toUpperCase().startsWith("X-FORWARDED-HOST: "))
				hostString = data2.substring(data2.toUpperCase().indexOf(":")+1).trim();
		}
		if (hostString.indexOf(":") >= 0)
			hostString = hostString.substring(0, hostString.indexOf(":"));
		Vector server_list = (Vector) ServerStatus.server_settings.get("server_list");
		String port = "443";
		for (int x = 0; x < server_list.size(); x++) {
			Properties p = (Properties) server_list.elementAt(x);

			if (p.getProperty("serverType", "FTP").equalsIgnoreCase("HTTPS")) {
				port = p.getProperty("port", "443");
				break;
			}
		}
		if (port.equals("443"))
			port = "";
		else
			port = ":" + port;
		write_command_http("location: https://" + hostString + port + proxy + path);
	}

	/**
	 * Checks a GET against the configured mini URLs by pattern on the path without its leading
	 * "/", or by exact last path segment. An expired entry, or one with an unreadable expiry date,
	 * is removed and the settings saved. A live entry logs in with its stored user, redirects and
	 * ends the connection.
	 */
	public void processMiniURLs(String header0, Vector headers) {
		try {
			if (header0.toUpperCase().startsWith("GET ")) {
				String data = header0.substring(header0.indexOf(" ") + 1, header0.lastIndexOf(" "));
				String miniURL = data.substring(data.lastIndexOf("/") + 1);
				Vector miniURLs = ServerStatus.VG("miniURLs");
				if (miniURLs != null) {
					for (int x = 0; x < miniURLs.size(); x++) {
						Properties p = (Properties) miniURLs.elementAt(x);
						if (Common.do_search(p.getProperty("key").toUpperCase(), data.toUpperCase().substring(1), false, 0) || p.getProperty("key", "").equalsIgnoreCase(miniURL)) {
							boolean expired = false;
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm aa");
							try {
								if (!p.getProperty("expire", "").equals("") && sdf.parse(p.getProperty("expire", "")).getTime() < new Date().getTime())
									expired = true;
							} catch (Exception e) {
								expired = true;
							}
							if (expired) {
								miniURLs.removeElementAt(x);
								Properties pp = new Properties();
								pp.put("id", new Date().getTime() + ":" + Common.makeBoundary());
								pp.put("complete", "false");
								pp.put("data", ServerStatus.server_settings);
								Common.addCommand("setSettings", pp);
								return;
							}
							String user = p.getProperty("user", "");
							String pass = common_code.decode_pass(p.getProperty("pass", ""));
							thisSession.uiPUT("user_name", user);
							thisSession.uiPUT("current_password", pass);
							setupSession();
							String redirect = p.getProperty("redirect", "/");
							if (redirect.indexOf("://") < 0 && !redirect.startsWith("/"))
								redirect = "/" + redirect;
							// For a prefix match, the rest of the path is appended. Example: key
							// "abc" with "/abc/sub/f" and redirect "/" gives "/sub/f".
							if (!p.getProperty("key", "").equalsIgnoreCase(miniURL) && data.length() > p.getProperty("key", "").length()) {
								redirect += data.substring(p.getProperty("key", "").length() + 1);
								redirect = Common.replace_str(redirect, "//", "/");
							}
							boolean good = thisSession.login_user_pass();
							if (good) {
								thisSession.user_info.put("miniUrlLogin", "true");
								thisSession.user_info.put("miniUrl", p);
								thisSession.do_event("Logged In.", "PASS", "", true, null);
							}
							sendRedirect(redirect, headers);
							if (ServerStatus.BG("default_flash"))
								write_command_http("Set-Cookie: Crush5WI=true; path=/" + secureCookie);
							else
								write_command_http("Set-Cookie: Crush5WI=false; path=/" + secureCookie);
							write_command_http("Connection: close");
							write_command_http("");
							done = true;
							if (thisSession.uVFS != null)
								thisSession.uVFS.free();
							if (thisSession.uVFS != null)
								thisSession.uVFS.disconnect();
							thisSession.uVFS = null;
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * Writes to a ".save" file first and only then replaces the old file, so a failed write leaves
	 * the previous copy in place.
	 */
	public void savePropPatches() throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(System.getProperty("branevik.backup") + "backup/proppatches.prop.save"));
		oos.writeObject(proppatches);
		oos.close();
		new File(System.getProperty("branevik.backup") + "backup/proppatches.prop").delete();
		new File(System.getProperty("branevik.backup") + "backup/proppatches.prop.save").renameTo(new File(System.getProperty("branevik.backup") + "backup/proppatches.prop"));
	}

	public void savePublicPasswords() throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(System.getProperty("branevik.backup") + "backup/publicpasswords.prop.save"));
		oos.writeObject(publicpasswords);
		oos.close();
		new File(System.getProperty("branevik.backup") + "backup/publicpasswords.prop").delete();
		new File(System.getProperty("branevik.backup") + "backup/publicpasswords.prop.save").renameTo(new File(System.getProperty("branevik.backup") + "backup/publicpasswords.prop"));
	}

	public void saveLockTokens() throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(System.getProperty("branevik.backup") + "backup/locktokens.prop.save"));
		oos.writeObject(locktokens);
		oos.close();
		new File(System.getProperty("branevik.backup") + "backup/locktokens.prop").delete();
		new File(System.getProperty("branevik.backup") + "backup/locktokens.prop.save").renameTo(new File(System.getProperty("branevik.backup") + "backup/locktokens.prop"));
	}

	/**
	 * Reads "username = X;" and "password = Y;" from the text and verifies them. If verification
	 * built no VFS, the old VFS is restored; otherwise the old one is freed. Returns the new user
	 * name on success, or null.
	 */
	public String changeUser(String xml) {
		String username = xml.substring(xml.indexOf("username = ") + "username = ".length(), xml.indexOf(";", xml.indexOf("username = ")));
		String password = xml.substring(xml.indexOf("password = ") + "password = ".length(), xml.indexOf(";", xml.indexOf("password = ")));
		done = true;
		VFS uVFS = thisSession.uVFS;
		thisSession.uVFS = null;
		boolean ok = thisSession.verify_user(username.trim(), password.trim());
		if (thisSession.uVFS == null) {
			thisSession.uVFS = uVFS;
		} else if (uVFS != null) {
			uVFS.free();
			uVFS.disconnect();
		}
		done = true;
		if (ok) {
			thisSession.uiPUT("current_password", password);
			thisSession.uiPUT("user_name", username);
			this_thread.setName(thisSession.uiSG("user_name") + ":(" + thisSession.uiSG("user_number") + ")-" + thisSession.uiSG("user_ip") + " (control)");
			return username;
		}
		return null;
	}

}
