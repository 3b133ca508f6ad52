/*
 * Runs the client end of a remote administration session: it opens a write channel and a read
 * channel to the server over HTTP(S), FTP(S) or a TLS-wrapped socket, then exchanges serialized
 * Properties objects over them. A background reader thread appends every received object to
 * receive_props, while run() polls that list and also drains the shared command Vector found in
 * the system property branevik.commands, sending each queued command in order. Received messages
 * are dispatched on their "type" key to merge settings, server info and user lists, to unpack
 * zipped folders onto disk, or to complete pending method calls registered in callBackHolder.
 * Every path out of run() ends in doCleanupAndExit(), which removes a temporary home folder and
 * exits the process.
 */
package branevik.server;

import branevik.gui.LOC;
import branevik.gui.MainFrame;
import branevik.gui.MessageWindow;
import branevik.handlers.Common;
import branevik.user.UserManager;
import branevik.user.UserTools;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**Client side of a remote administration session: connects to the server, sends queued commands and applies the data received.*/
public class RemoteAdminServerGet implements Runnable {

	Properties server_settings = null;
	Properties server_info = null;
	/**
	 * Queue of outgoing Properties commands; run() replaces it with the Vector stored under
	 * branevik.commands, so other code that adds to that Vector feeds this session.
	 */
	public Vector commands = null;
	Common common_code = new Common();
	InputStream is = null;
	OutputStream os = null;
	public String CRLF = "\r\n";

	long server_props_timer = new Date().getTime();
	/**
	 * Filled by the reader thread and emptied from index 0 by run(), so messages are handled in
	 * arrival order.
	 */
	Vector receive_props = new Vector();
	/**
	 * Shared stop flag: cleared by the reader thread when readObject fails and by the close
	 * command, which ends both loops.
	 */
	public boolean not_done = true;



	String protocol = "";
	String the_ip = "";
	String the_port = "";
	String web_path = "/";
	String sessionid = "";
	String the_user = "";
	String the_pass = "";
	Properties pluginCache = new Properties();

	/**
	 * Maps a request id to the Properties that waits for its method_return reply; entries are
	 * added by handleUsermanagerHooks and removed when the reply arrives.
	 */
	Properties callBackHolder = new Properties();

	MainFrame mainframe = null;

	ObjectOutputStream obj_writer = null;
	/**
	 * The filter returns UNDECIDED for checks with no class and for any class
	 * RemoteAdminServerPut.isAllowedClass accepts, and REJECTED for every other class, so a
	 * disallowed class in the stream makes readObject fail.
	 */
	ObjectInputStream obj_reader = null;
	// from the server, as the server takes from this window: java.lang and java.util objects only
	static final ObjectInputFilter allowedClasses = info -> info.serialClass() == null || RemoteAdminServerPut.isAllowedClass(info.serialClass().getName()) ? ObjectInputFilter.Status.UNDECIDED : ObjectInputFilter.Status.REJECTED;

	boolean gotServerInfo = false;
	int secondsDelayed = 0;
	public RemoteAdminServerGet(MainFrame mainframe,Properties server_settings,Properties server_info,String protocol,String the_ip,String the_port,String web_path,String sessionid,String the_user,String the_pass, int secondsDelayed) {
		this.mainframe = mainframe;
		this.server_settings = server_settings;
		this.server_info = server_info;
		this.protocol = protocol;
		this.the_ip = the_ip;
		this.the_port = the_port;
		this.web_path = web_path;
		this.sessionid = sessionid;
		// User and password arrive URL-encoded and are decoded once here, so the URLs and headers
		// built later use the plain values.
		this.the_user = Common.url_decode(the_user);
		this.the_pass = Common.url_decode(the_pass);
		this.secondsDelayed = secondsDelayed;
		Common.initSystemProperties(true);
	}


	public void run() {
		ServerStatus.remote_admin = true;
		try {
			// When the home folder is the temporary one, its old contents are deleted first and
			// localization is reloaded from the parent folder.
			if (System.getProperties().getProperty("branevik.home").endsWith("BraneVik_temp/")) {
				Common.recurseDelete(System.getProperties().getProperty("branevik.home"), false);
				ServerStatus.setupLocalization(new File(System.getProperties().getProperty("branevik.home")).getParent() + "/", "English");
			}
			// Prompts for a password only when there is neither a session id nor a password; if
			// the dialog is cancelled the password stays empty.
			if ((sessionid == null || sessionid.equals("")) && the_pass.equals("")) {
				JPasswordField passField = new JPasswordField();

				int result = JOptionPane.showOptionDialog(mainframe, new Object[] {"Enter your password for username '"+the_user+"' to continue.",passField}, "Login",  JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, null, null );
				if( result == JOptionPane.OK_OPTION ) {
					the_pass = new String( passField.getPassword() );
				}
			}

			int stepLevel = 1;
			int maxSteps = 5;
			VFS_URL url2 = null;
			// Credentials are put into the URL only when a user name is set; otherwise the session
			// cookie from makeHeader authenticates the HTTP requests.
			String url_str = protocol+"://"+the_user+":"+the_pass+"@"+the_ip+":"+the_port+web_path+"StartBraneVikAdminSession.bin";
			if(the_user.length() > 0)
				url2 = new VFS_URL(url_str, null);
			else
				url2 = new VFS_URL(protocol+"://"+the_ip+":"+the_port+web_path+"StartBraneVikAdminSession.bin", null);

			// Stores a copy of the URL with the password masked, used later for the Connected
			// title.
			System.getProperties().put("branevik.remoteadmin_url", protocol+"://"+the_user+":***********@"+the_ip+":"+the_port+web_path);
			// Post-increment shows step 1 and leaves stepLevel at 2; each later step title
			// advances it the same way until it reaches maxSteps.
			String currentTitle = LOC.G("Connecting (step $0 of $1 : initializing)...$2:$3",""+(stepLevel++),""+maxSteps,System.getProperty("branevik.remote.ip"),System.getProperty("branevik.remote.port"));
			mainframe.setTitle(currentTitle);
			try
			{
				int loops = 0;

				// Connection attempts repeat until one protocol branch breaks out; an unknown
				// protocol breaks at once without opening any stream.
				while( true )
				{
					Socket sockIn = null;
					Socket sockOut = null;
					try
					{
						if( protocol.equalsIgnoreCase("HTTP") || protocol.equalsIgnoreCase("HTTPS") )
						{
							URL url = new URL(url2.url);

							// Two separate sockets are used: sockOut carries objects to the server
							// and sockIn carries objects back.
							sockIn = common_code.getSock(url);
							sockOut = common_code.getSock(url);

							os = sockOut.getOutputStream();
							is = sockOut.getInputStream();
							// The POST headers are sent and the server's response headers are read
							// up to the first blank line before any object is written.
							os.write( makeHeader(url, "POST").getBytes("UTF8") );
							os.flush();
							String data = "";

							// skip the response headers
							while( ( data = readLine(is) ) != null )
							{
								if( data.equals("") )
									break;
							}

							//the http socket has to stay open
							obj_writer = new ObjectOutputStream(os);
							Properties p = new Properties();
							p.put("type","empty");
							obj_writer.writeObject(p);
							obj_writer.flush();

							os = sockIn.getOutputStream();
							is = sockIn.getInputStream();
							os.write( makeHeader(url, "GET").getBytes("UTF8") );
							os.flush();
							data = "";

							// Reads the GET response headers; a 302, a 401 or a line containing
							// login.html raises the access-denied exception, which the outer
							// handler maps to the user/password message.
							do
							{
								data = readLine(is);
								Common.debug(1,data);

								if( data.equals("") )
									break;
								if( data.indexOf("302 ") >= 0 )
									throw new Exception("Expected 230 but got 530 Access denied");

								if( data.indexOf("401 ") >= 0 )
									throw new Exception("Expected 230 but got 530 Access denied");

								if( data.indexOf("login.html") >= 0 )
									throw new Exception("Expected 230 but got 530 Access denied");
							}
							while( true );

							// The ObjectInputStream constructor reads the server's stream header,
							// so this blocks until the server starts writing; the filter is set
							// before any object is read.
							obj_reader = new ObjectInputStream(is);
							obj_reader.setObjectInputFilter(allowedClasses);

							break;
						}
						else if( protocol.equalsIgnoreCase("FTP") || protocol.equalsIgnoreCase("FTPS") )
						{
							VFS uVFS = new VFS();
							Properties item = new Properties();
							item.put("root_dir","/");
							item.put("url",url_str);

							VFS_FTP u1 = new VFS_FTP(uVFS, url_str, false);
							os = u1.getOutputStream(0L,item,true);
							obj_writer = new ObjectOutputStream(os);

							VFS_FTP u2 = new VFS_FTP(uVFS, url_str, false);
							is = u2.getInputStream(0L,item);
							obj_reader = new ObjectInputStream(is);
							obj_reader.setObjectInputFilter(allowedClasses);

							break;
						}
						else if( protocol.equalsIgnoreCase("SFTP") )
						{
							// Each of the two sockets first sends a fixed marker string, then is
							// wrapped in TLS with this side in server mode, then sends the
							// credential length and the credential bytes.
							Socket s1 = sockOut = new Socket(url2.getIP(), url2.getPort());
							s1.getOutputStream().write("CRUSH_REMOTE_ADMIN_I".getBytes());
							SSLSocketFactory factory = common_code.getSSLContext("builtin","branevik","branevik", "TLS", false, true).getSocketFactory();
							SSLSocket ss2 = (SSLSocket) factory.createSocket(s1, url2.getIP(), url2.getPort(), true);
							ss2.setUseClientMode( false );
							byte[] b = (the_user+":"+the_pass).getBytes("UTF8");
							// The length is padded with spaces and cut to four characters, e.g. 11
							// credential bytes are sent as "11" plus two spaces.
							ss2.getOutputStream().write( (""+b.length + "    ").substring(0,4).getBytes());
							ss2.getOutputStream().write( b );
							os = ss2.getOutputStream();
							obj_writer = new ObjectOutputStream(os);

							Socket s2 = sockIn = new Socket(url2.getIP(), url2.getPort());
							s2.getOutputStream().write("CRUSH_REMOTE_ADMIN_O".getBytes());
							ss2 = (SSLSocket) factory.createSocket(s2, url2.getIP(), url2.getPort(), true);
							ss2.setUseClientMode( false );
							ss2.getOutputStream().write( (""+b.length + "    ").substring(0,4).getBytes());
							ss2.getOutputStream().write( b );
							is = ss2.getInputStream();
							obj_reader = new ObjectInputStream(is);
							obj_reader.setObjectInputFilter(allowedClasses);

							break;
						}
						else
						{
							break;
						}
					}catch (Exception e) {
						try{ if( sockIn != null ) sockIn.close(); }catch(Exception ee){}
						try{ if( sockOut != null ) sockOut.close(); }catch(Exception ee){}
						// Failures 1 to 6 close the streams, wait 5 seconds and retry; the seventh
						// failure is rethrown, so there are at most seven attempts.
						if( loops++ < 6 )
						{
							if( os != null )
								os.close();
							if( is != null )
								is.close();
							e.printStackTrace();
							Common.debug(0,e);
							Thread.sleep(5000);
						}
						else
							throw e;
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				// The exception text picks the message: broken pipe, "found", abort or EOF give
				// the cancel text, the access-denied text gives the user/password text, and
				// anything else shows the error with the password masked.
				if( e.toString().toUpperCase().indexOf("BROKEN PIPE") >= 0 || e.toString().toUpperCase().indexOf("FOUND") >= 0 || e.toString().toUpperCase().indexOf("ABORT") >= 0 || e.toString().toUpperCase().indexOf("EOF") >= 0 )
				JOptionPane.showMessageDialog(mainframe,
					LOC.G("$INVALID_REMOTE_ADMIN_USER_PASS_CANCEL_TEXT"),
					"Alert",
					JOptionPane.ERROR_MESSAGE);
				else if( e.toString().indexOf("Expected 230 but got 530 Access denied") >= 0 )
				JOptionPane.showMessageDialog(mainframe,
					LOC.G("$INVALID_REMOTE_ADMIN_USER_PASS_TEXT"),
					"Alert",
					JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(mainframe, LOC.G("Error")+":"+e +"\r\n"+protocol+"://"+the_user+":**********@"+the_ip+":"+the_port+web_path,
					LOC.G("Alert"),
					JOptionPane.ERROR_MESSAGE);
				if(the_ip.equals("127.0.0.1") && secondsDelayed<3){
					int input_value = JOptionPane.showConfirmDialog(null,LOC.G("An error occured with the auto connect at startup remote admin.\r\nDo you want to disable the auto connect?"),LOC.G("Disable auto connect?"),JOptionPane.YES_NO_OPTION);
					if(input_value == JOptionPane.YES_OPTION) {
						Common.removeAutoStartupOption();
					}
				}
				// doCleanupAndExit ends the process, so the code after this handler runs only when
				// a connection was made.
				doCleanupAndExit();
			}

			commands = (Vector)System.getProperties().get("branevik.commands");
			// Queues an empty Properties as the first message sent on the command stream.
			commands.add( new Properties() );
			currentTitle = LOC.G("Connecting (step $0 of $1 : requesting info)...$2:$3",""+(stepLevel++),""+maxSteps,System.getProperty("branevik.remote.ip"),System.getProperty("branevik.remote.port"));
			mainframe.setTitle(currentTitle);

			class objreader implements Runnable {
				public void run() {
					// Runs until a read fails (closed stream, EOF or a filter rejection), then
					// clears not_done so the main loop stops too.
					while (not_done) {
						try {
							receive_props.addElement((Properties)obj_reader.readObject());
						}
						catch (Exception e) {
							Common.debug(1,e);
							not_done = false;
						}
					}
				}
			}

			new Thread(new objreader()).start();


			String lastCommand = "";
			while(not_done)
			{
				lastCommand = "";
				mainframe.setTitle(currentTitle+lastCommand);
				// While nothing has been received, sends at most one queued command per pass and
				// sleeps 100 ms when the queue is empty.
				while (receive_props.size() == 0 && not_done)
				{
					if (commands.size() > 0)
					{
						Properties send_prop = (Properties)commands.elementAt(0);
						// The close_remote_admin method is handled locally and never sent to the
						// server.
						if( send_prop.getProperty("type","").equals("method") && send_prop.getProperty("name","").equals("close_remote_admin") )
						{
							doCleanupAndExit();
							commands.removeElementAt(0);
							obj_writer.close();
							obj_reader.close();
							not_done = false;
							break;
						}
						lastCommand = " (Sending command to server:"+send_prop.getProperty("name","")+")";
						mainframe.setTitle(currentTitle+lastCommand);

						// Registers a pending reply before the command is written, so a fast reply
						// can find its holder.
						handleUsermanagerHooks(send_prop);

						Common.debug(2, new Date() + "CLIENT PUT:" + send_prop.getProperty("type", "") + (send_prop.getProperty("type", "").equals("method") ? ":"+send_prop.getProperty("name", "") : ""));
						Common.debug(3, send_prop.toString());

						// reset() stops the stream from sending back-references to objects written
						// earlier, so a Properties object that was changed and queued again is
						// written in full.
						obj_writer.reset();
						obj_writer.writeObject(send_prop);
						obj_writer.flush();
						commands.removeElementAt(0);
					}
					if (commands.size() == 0)
					{
						Thread.sleep(100);
					}
				}
				if( !not_done )
					break;

				// Only reached when receive_props is non-empty, since the inner loop exits on data
				// or on stop.
				Properties receive_prop = (Properties)receive_props.remove(0);

				lastCommand = " (Received command from server:"+receive_prop.getProperty("type","")+")";
				if( receive_prop.getProperty("type","").equals("server_info") )
					lastCommand = "";

				Common.debug(2, new Date() + "CLIENT GOT:" + receive_prop.getProperty("type"));

					// With maxSteps 5, stepLevel is 3 after the request-info title, so two
					// received step messages (for example settings and info) bring it to 5 and the
					// next message switches the title to Connected.
					if( stepLevel >= maxSteps )
					{
						currentTitle = LOC.G("Connected : $0",System.getProperties().getProperty("branevik.remoteadmin_url"));
					}
					mainframe.setTitle(currentTitle+lastCommand);

				if( receive_prop.getProperty("type","").equals("server_settings") )
				{
					if( stepLevel < maxSteps )
						currentTitle = LOC.G("Connecting (step $0 of $1 : server settings)...$2:$3",""+(stepLevel++),""+maxSteps,System.getProperty("branevik.remote.ip"),System.getProperty("branevik.remote.port"));
					mainframe.setTitle(currentTitle);
					Properties source = (Properties)receive_prop.get("data");
					Properties dest = server_settings;
					Enumeration the_list = source.propertyNames();
					while(the_list.hasMoreElements())
					{
						String cur = the_list.nextElement().toString();
						if (source.containsKey(cur))
						{
							Object sourceO = source.get(cur);
							Object destO = server_settings.get(cur);
							// New keys and String values are replaced; other existing objects are
							// passed to Common.updateObject instead of being replaced.
							if( destO == null || destO instanceof String )
								dest.put(cur,sourceO);
							else
								Common.updateObject(sourceO,destO);
						}
					}
					System.getProperties().put("branevik.server_settings.loaded", "true");
					// The debug level is copied into a system property and then removed from the
					// settings.
					if( source.containsKey("branevik.debug") )
						System.getProperties().put("branevik.debug", source.getProperty("branevik.debug","0"));
					server_settings.remove("branevik.debug");
				}
				else if( receive_prop.getProperty("type","").equals("server_info") )
				{
					// gotServerInfo makes only the first server_info message advance the step
					// counter, since the server may send it again.
					if( stepLevel < maxSteps && gotServerInfo == false )
					{
						currentTitle = LOC.G("Connecting (step $0 of $1 : server info)...$2:$3",""+(stepLevel++),""+maxSteps,System.getProperty("branevik.remote.ip"),System.getProperty("branevik.remote.port"));
						gotServerInfo = true;
					}
					mainframe.setTitle(currentTitle);
					Properties new_settings = (Properties)receive_prop.get("data");

					Enumeration the_list = new_settings.propertyNames();
					while(the_list.hasMoreElements())
					{
						Object cur = the_list.nextElement();
						server_info.put(cur,new_settings.get(cur));
					}
					System.getProperties().put("branevik.server_info.loaded", "true");

					mainframe.updateAboutRegInfo();
				}
				else if( receive_prop.getProperty("type","").equals("user_list") || receive_prop.getProperty("type","").equals("recent_user_list") )
				{
					String type = receive_prop.getProperty("type","");
					Properties new_current_remove = (Properties)receive_prop.get("data");
					Vector newItems = (Vector)new_current_remove.get("newItems");
					Vector currentItems = (Vector)new_current_remove.get("currentItems");
					Vector removeItems = (Vector)new_current_remove.get("removeItems");
					// The list for each type lives in server_info and is created empty the first
					// time that type arrives.
					if( server_info.get(type) == null )
						server_info.put(type,new Vector());
					Vector v = (Vector)server_info.get(type);
					v.addAll(newItems);
					// Walks backwards so removing an element does not skip the next one.
					for( int x = v.size() - 1; x >= 0; x-- )
					{
						Properties p = (Properties)v.elementAt(x);
						if( removeItems.indexOf( p.getProperty("user_number") ) < 0 )
						{
							for( int xx = 0; xx < currentItems.size(); xx++ )
							{
								Properties pp = (Properties)currentItems.elementAt(xx);
								// The different defaults -2 and -1 keep entries without a
								// user_number from matching each other.
								if( p.getProperty("user_number", "-2").equals(pp.getProperty("user_number", "-1")) )
								{
									// log vectors are appended to, not replaced
									Vector user_log = (Vector)pp.get("user_log");
									Vector session_commands = (Vector)pp.get("session_commands");
									Vector failed_commands = (Vector)pp.get("failed_commands");
									pp.remove("user_log");
									pp.remove("session_commands");
									pp.remove("failed_commands");
									p.putAll(pp);
									if( user_log != null && p.get("user_log") != null )
										((Vector)p.get("user_log")).addAll(user_log);
									if( session_commands != null && p.get("session_commands") != null )
										((Vector)p.get("session_commands")).addAll(session_commands);
									if( failed_commands != null && p.get("failed_commands") != null )
										((Vector)p.get("failed_commands")).addAll(failed_commands);
								}
							}
						}
						else
							v.remove(p);
					}
				}
				else if( receive_prop.getProperty("type","").equals("users") )
				{
					if( stepLevel < maxSteps )
						currentTitle = LOC.G("Connecting (step $0 of $1 : users)...$2:$3",""+(stepLevel++),""+maxSteps,System.getProperty("branevik.remote.ip"),System.getProperty("branevik.remote.port"));
					// User files are written on their own thread while branevik.loading_users is
					// "true"; afterwards an open UserManager, if one is stored in the system
					// properties, rebuilds its list.
					class userWriter implements Runnable
					{
						Properties dataObj = null;
						public userWriter(Properties dataObj)
						{
							this.dataObj = dataObj;
						}
						public void run()
						{
							System.getProperties().put("branevik.loading_users", "true");
							try
							{
								write_users(dataObj,System.getProperty("branevik.home")+"users/");
							}catch(Exception e) { Common.debug(1,e); }
							System.getProperties().put("branevik.loading_users", "false");
							if( System.getProperties().get("branevik.UserManager") != null)
							{
								UserManager um = (UserManager)System.getProperties().get("branevik.UserManager");
								um.refresh_user_group_list();
								um.build_user_group_list(um.current_user_group_listing, um.current_user_group_listing_props);
							}
						}
					}
					Thread t = new Thread(new userWriter(receive_prop));
					t.setName("UserWriter");
					t.start();
				}
				else if( receive_prop.getProperty("type","").equals("plugins") )
				{
					if( stepLevel < maxSteps )
						currentTitle = LOC.G("Connecting (step $0 of $1 : plugins)...$2:$3",""+(stepLevel++),""+maxSteps,System.getProperty("branevik.remote.ip"),System.getProperty("branevik.remote.port"));
					mainframe.setTitle(currentTitle);
					// The zipped plugin folder is unpacked and then plugins are reloaded with the
					// current settings and info.
					write_folder(receive_prop,System.getProperty("branevik.plugins")+"plugins/",false);
					Common.updateOSXInfo(System.getProperty("branevik.plugins")+"plugins/","-R");
					loadPlugins();
				}
				else if( receive_prop.getProperty("type","").equals("WebInterface") )
				{
					if( stepLevel < maxSteps )
						currentTitle = LOC.G("Connecting (step $0 of $1 : reports)...$2:$3",""+(stepLevel++),""+maxSteps,System.getProperty("branevik.remote.ip"),System.getProperty("branevik.remote.port"));
					mainframe.setTitle(currentTitle);
					(new File(System.getProperty("branevik.web")+"WebInterface/Reports/")).mkdirs();
					write_folder(receive_prop, System.getProperty("branevik.web")+"WebInterface/Reports/",false);
					Common.updateOSXInfo(System.getProperty("branevik.web")+"WebInterface/","-R");
				}
				else if( receive_prop.getProperty("type","").equals("beep") )
				{
					Toolkit.getDefaultToolkit().beep();
				}
				else if( receive_prop.getProperty("type","").equals("version") )
				{
					String thisVersion = receive_prop.getProperty("data","");
					if( !thisVersion.equals(ServerStatus.version_info_str) )
					{
						JOptionPane.showMessageDialog(mainframe, LOC.G("This version of BraneVik is different than the server copy.  Proceed with caution."));
					}
				}
				else if( receive_prop.getProperty("type","").equals("method_return") )
				{
					try
					{
						// Copies the reply into the waiting holder, removing the reply's own
						// complete key first so complete is set to "true" only after all other
						// keys are in place; a reply with no holder throws here and is ignored.
						Properties p = (Properties)callBackHolder.get( receive_prop.getProperty("id") );
						callBackHolder.remove(receive_prop.getProperty("id"));
						receive_prop.remove("complete");
						p.putAll(receive_prop);
						p.put("complete", "true");
					}catch(Exception e)
					{
					}
				}
			}
		}catch(Exception e)
		{
			Common.debug(1,e);
			JOptionPane.showMessageDialog(mainframe, LOC.G("You have been disconnected from the remote server."),"Alert",JOptionPane.ERROR_MESSAGE);
		}
		// Streams are closed quietly because either may already be closed or null.
		try{os.close();}catch(Exception e){}
		try{is.close();}catch(Exception e){}
		os = null;
		is = null;
		doCleanupAndExit();
	}

	/**
	 * Deletes the temporary home folder, if that is the home in use, marks leftover localization
	 * and plugin files for deletion at JVM exit, waits 2 seconds and exits with status 0.
	 */
	public void doCleanupAndExit()
	{
		if (System.getProperties().getProperty("branevik.home").endsWith("BraneVik_temp/"))
		{
			MessageWindow mw = new MessageWindow(LOC.G("Cleaning up temp files..."),true);
			mw.setVisible(true);
			Common.recurseDelete(System.getProperties().getProperty("branevik.home"), false);
			mw.setVisible(false);
			mw.dispose();
			try
			{
				(new File(System.getProperties().getProperty("branevik.home")+"Localization/current.xml")).deleteOnExit();
				(new File(System.getProperties().getProperty("branevik.home")+"Localization/")).deleteOnExit();

				File[] jars = new File(System.getProperties().getProperty("branevik.home")+"plugins/").listFiles();
				if( jars != null )
				for( int x = 0; x < jars.length; x++ )
					jars[x].deleteOnExit();
				(new File(System.getProperties().getProperty("branevik.home")+"plugins/")).deleteOnExit();
			}catch(Exception e){e.printStackTrace(); }
		}
		try{Thread.sleep(2000);}catch(Exception e){}
		System.exit(0);
	}


	/**
	 * Unpacks the zipped users folder into a timestamped temp folder under the backup folder,
	 * moves the current folder into backup, then moves the temp folder into its place.
	 */
	public static void write_users(Properties receive_prop, String subdir) throws Exception
	{
		if( !subdir.endsWith("/") )
			subdir += "/";
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy_HHmmss");
		(new File(System.getProperty("branevik.backup")+"backup/")).mkdirs();
		Common.updateOSXInfo(System.getProperty("branevik.backup")+"backup/");

		// The folder name comes from Common.last applied to subdir without its trailing slash.
		String tempPath = System.getProperty("branevik.backup")+"backup/tmp_"+Common.last(subdir.substring(0,subdir.length()-1))+"-"+sdf.format(new Date());
		write_folder(receive_prop, tempPath, false);
		int loops = 0;
		// Each rename is retried up to 11 times, one second apart, while renameTo returns false.
		while( !(new File(subdir)).renameTo(new File(System.getProperty("branevik.backup")+"backup/"+Common.last(subdir.substring(0,subdir.length()-1))+"-"+sdf.format(new Date()))) && loops++ < 10 )
			Thread.sleep(1000);
		loops = 0;
		while( !(new File(tempPath)).renameTo(new File(subdir)) && loops++ < 10 )
			Thread.sleep(1000);
		// Old backups are pruned to the count in branevik.user_backup_count, 100 when it is unset.
		UserTools.purgeOldBackups(Integer.parseInt(System.getProperty("branevik.user_backup_count","100")));
		Common.updateOSXInfo(System.getProperty("branevik.backup")+"backup/"+Common.last(subdir.substring(0,subdir.length()-1))+"-"+sdf.format(new Date()));
		Common.updateOSXInfo(subdir, "-R");
	}

	/**
	 * Same as the three-argument form with doUpdates set to true.
	 */
	public static void write_folder(Properties receive_prop, String path1) throws Exception
	{
		write_folder(receive_prop,path1,true);
	}

	/**
	 * Unpacks the zip bytes stored under "data" into path1, which must end with a slash because
	 * entry names are appended directly.
	 */
	public static void write_folder(Properties receive_prop, String path1, boolean doUpdates) throws Exception
	{
		try
		{
			if( doUpdates )
				Common.updateOSXInfo(path1);

			byte[] data = (byte[])receive_prop.get("data");
			ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
			try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null)
			{
				String path2 = ((ZipEntry) entry).getName();
				path2 = path2.replace('\\','/');
				path1 = path1.replace('\\','/');
				// Backslashes are turned into slashes before this test, so "a/../b" and "a\..\b"
				// both contain "/../" and are skipped, while a name like "..x" is kept.
				if( ("/"+path2+"/").indexOf("/../") >= 0 )
					continue;
				if (((ZipEntry) entry).isDirectory())
				{


					(new File(path1+path2)).mkdirs();
					if( doUpdates )
						Common.updateOSXInfo(path1+path2);
					if( doUpdates )
						Common.updateOSXInfo(Common.all_but_last(path1+path2));
				}
				else
				{
					(new File(Common.all_but_last(path1+path2))).mkdirs();
					if( doUpdates )
						Common.updateOSXInfo(Common.all_but_last(path1+path2));

					byte[] b = new byte[32768];
					int bytes_read = 0;
					RandomAccessFile out = new RandomAccessFile(path1+path2,"rw");
					try {
					// Truncates any existing file so a shorter entry leaves no old bytes behind.
					out.setLength(0);
					if( doUpdates )
						Common.updateOSXInfo(path1+path2);

					// Copies the current entry in 32 KB chunks until read returns -1 at the end of
					// that entry.
					while(bytes_read >= 0)
					{
						bytes_read = zin.read(b);
						if (bytes_read > 0)
						{
							out.write(b, 0, bytes_read);
						}
					}
					}finally{ out.close(); }
				}
			}
			} finally { zin.close(); }
		}catch(Exception e) { Common.debug(0,e); throw e; }
	}

	public static void push_users_back(Vector commands, JLabel status)
	{
		try
		{
			// Sends the local users folder back to the server through
			// RemoteAdminServerPut.send_folder; errors are only logged.
			RemoteAdminServerPut.send_folder(commands,System.getProperty("branevik.users"), "users", status);
		}catch(Exception e) { Common.debug(0,e); }
	}

	public void loadPlugins()
	{
		common_code.loadPlugins(server_settings, server_info);
	}

	/**
	 * Only a method command whose data is a Properties with type method_return is registered,
	 * keyed by that data's id.
	 */
	public void handleUsermanagerHooks( Properties send_prop )
	{
		if( send_prop.getProperty("type","").equals("method") && send_prop.get("data") != null && send_prop.get("data") instanceof Properties )
		{
			Properties p = (Properties)send_prop.get("data");
			if( p.getProperty("type","").equals("method_return") )
				callBackHolder.put(p.getProperty("id"), p);
		}
	}

	public String makeHeader(URL url, String method)
	{
		int port = url.getPort();
		// When the URL has no port, the Host header uses 80, or 443 for HTTPS.
		if(port == -1)
		{
			port = 80;
			if( url.getProtocol().equalsIgnoreCase("HTTPS") )
				port = 443;
		}
		String boundary = "-----------------------------"+Common.makeBoundary();
		StringBuffer head = new StringBuffer();

		head.append(method+" "+url.getPath()+" HTTP/1.1"+CRLF);
		head.append("Host: "+url.getHost()+":"+port+CRLF);
		head.append("Connection: Close"+CRLF);
		// Basic authentication is used when a user name is set; otherwise the session id is sent
		// as a cookie.
		if( the_user.length() > 0 )
		head.append("Authorization: Basic "+Common.encode64(the_user+":"+the_pass)+CRLF);
		else
		{
			head.append("Cookie: CrushAuth="+sessionid+"; path=/"+CRLF);
		}
		head.append(CRLF);
		return head.toString();

	}

	/**Reads a CRLF terminated line one byte at a time and returns it trimmed.*/
	public String readLine(InputStream in) throws Exception {
		byte[] aByte = new byte[1];
		String line = "";
		// Each byte is turned into a String on its own, so the line ends once CRLF has been read;
		// trim() then drops it, and a blank header line comes back as an empty string.
		while (line.indexOf(CRLF) < 0) {
			int bytes_read = in.read(aByte);
			if( bytes_read < 0 )
				throw new EOFException();
			if( bytes_read > 0 )
				line += new String(aByte);
		}
		return line.trim();
	}
}
