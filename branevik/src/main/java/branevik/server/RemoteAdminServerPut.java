/*
 * Streams server state to a remote admin client over Java object serialization and applies the
 * messages the client sends back. run waits for the is and os streams to be set, then starts
 * updater threads that fill the shared server_queue with periodic server_info snapshots and
 * one-off zipped folders, plus an objreader thread that fills receive_props. The main loop drains
 * server_queue to the client while no input is pending, then handles one received message at a
 * time. Each instance writes its id into the branevik.remote_admin_id system property, and its
 * reader, sender and server_props loops end once that property holds a newer instance's id.
 */
package branevik.server;

import branevik.handlers.Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;

public class RemoteAdminServerPut implements Runnable {
	/**
	 * Session id compared against the branevik.remote_admin_id system property; a mismatch means a
	 * newer instance has taken over.
	 */
	long id = nextId();
	private static long lastId = 0;

	/**
	 * Returns the current time in 10-second units, bumped so ids strictly increase: two instances
	 * built in the same 10-second window get k and k+1 rather than k twice.
	 */
	private static synchronized long nextId() {
		long t = (new Date().getTime() / 10000l);
		if (t <= lastId) {
			t = lastId + 1;
		}
		lastId = t;
		return t;
	}
	Properties server_settings = null;
	Properties server_info = null;
	/**
	 * Replaced in run by the vector stored under server_info's "server_queue" key, so code holding
	 * server_info can enqueue messages for this client.
	 */
	public Vector server_queue = new Vector();
	InputStream is = null;
	OutputStream os = null;
	ObjectOutputStream obj_writer = null;
	ObjectInputStream obj_reader = null;
	/**
	 * Static, so the lock taken on it in updater is shared by every instance in the process.
	 */
	public static String oneSendThread = "oneSendThread";
	ServerSession calling_thread = null;
	ServerSession calling_thread2 = null;
	Common common_code = new Common();
	Vector receive_props = new Vector();
	/**
	 * Shared stop flag for the main loop, the reader and the server_props updater; any of them may
	 * clear it.
	 */
	boolean not_done = true;
	/**
	 * Reads Properties from the client into receive_props until a read fails, then closes the
	 * connection.
	 */
	class objreader implements Runnable {
		public void run() {
			while (not_done) {
				try {
					receive_props.addElement((Properties) obj_reader.readObject());
				} catch (Exception e) {
					// A read failure, including the end of the stream, ends this session.
					Common.debug(1, e);
					not_done = false;
				}
				// Once a newer session owns the property, nulling obj_reader makes the next
				// readObject call throw, which is caught and ends the loop.
				if (System.getProperty("branevik.remote_admin_id").equals("" + id) == false) {
					obj_reader = null;
				}
			}
			doKill();
		}
	}

	public RemoteAdminServerPut(Properties server_settings, Properties server_info) throws Exception {
		// Claiming the property here, before run starts, makes any older instance notice on its
		// next check and shut down.
		System.getProperties().put("branevik.remote_admin_id", "" + id);
		this.server_settings = server_settings;
		this.server_info = server_info;
	}

	public void run() {
		try {
			int loops = 0;
			// wait up to about a minute for the connection streams
			while (((is == null) || (os == null)) && loops++ < 600) {
				Thread.sleep(100);
			} // while
			if ((is == null) || (os == null)) {
				Common.debug(0, "No connection received.");
				return;
			}

			if (is.markSupported()) {
				is.mark(4);
				int r1 = is.read();
				int r2 = is.read();

				// skip a leading CR LF, otherwise rewind
				if ((r1 != 13) && (r2 != 10)) {
					is.reset();
				}
			}
			obj_writer = new ObjectOutputStream(os);
			// Deserialization is restricted to the classes isAllowedClass accepts; any other class
			// in the stream fails the read with InvalidClassException.
			obj_reader = new ObjectInputStream(is) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAllowedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in remote admin stream");
					}
					return super.resolveClass(desc);
				}
			};

			if (server_info.get("server_queue") == null) {
				server_info.put("server_queue", server_queue);
			}

			server_queue = (Vector) server_info.get("server_queue");
			// Stale messages left by an earlier session are dropped before the first settings
			// message is queued.
			server_queue.removeAllElements();

			Properties send_prop = new Properties();
			send_prop.put("type", "server_settings");
			send_prop.put("data", server_settings);
			server_queue.addElement(send_prop);

			new Thread(new updater("server_props")).start();

			new Thread(new updater("users")).start();
			new Thread(new updater("plugins")).start();
			new Thread(new updater("webinterface")).start();
			new Thread(new objreader()).start();
			while (not_done) {
				if (System.getProperty("branevik.remote_admin_id").equals("" + id) == false) {
					not_done = false;
					Common.debug(2, "Closing old remote admin session 1.");
				}

				while ((receive_props.size() == 0) && not_done) {
					// When the client falls behind, queued server_info snapshots are discarded,
					// since a later snapshot supersedes them.
					if (server_queue.size() > 30) {
						purgeServerInfoItems(server_queue);
					}
					if (server_queue.size() > 0) {

						send_prop = (Properties) server_queue.elementAt(0);
						Common.debug(2, new Date() + "SERVER PUT:" + send_prop.getProperty("type"));

						// deep clone item
						if (send_prop.getProperty("type").equals("server_info") || send_prop.getProperty("type").equals("server_settings") || send_prop.getProperty("type").equals("user_list") || send_prop.getProperty("type").equals("recent_user_list")) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							ObjectOutputStream tempOut = new ObjectOutputStream(baos);
							tempOut.reset();
							tempOut.writeObject(send_prop);
							tempOut.flush();
							tempOut.close();
							ObjectInputStream tempIn = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
							send_prop = (Properties) tempIn.readObject();
							tempIn.close();
						}

						try {
							if (send_prop.getProperty("type", "").equals("server_settings")) {
								((Properties) send_prop.get("data")).put("branevik.debug", System.getProperties().getProperty("branevik.debug", "0"));
							}
						} catch (Exception e) {
						}

						// Without reset the stream would send back-references to previously
						// written objects, and the client would see stale contents for reused
						// instances.
						obj_writer.reset();
						obj_writer.writeObject(send_prop);
						obj_writer.flush();

						// The item is removed only after a successful write; a write failure jumps
						// to the outer catch and ends the session.
						server_queue.removeElementAt(0);
					}
					if(server_queue.size()==0 && not_done){
						Thread.sleep(100);
					}
				}
				if (not_done == false) {
					break;
				}
				Properties receive_prop = (Properties) receive_props.remove(0);
				Common.debug(2, (new Date()) + "SERVER GOT:" + receive_prop.getProperty("type", "") + ((receive_prop.getProperty("type", "").equals("method")) ? (":" + receive_prop.getProperty("name", "")) : ""));

				if (receive_prop.getProperty("type", "").equals("server_settings")) {
					Properties new_settings = (Properties) receive_prop.get("data");
					// Client settings are merged into the live server_settings object rather than
					// replacing it.
					Common.updateObject(new_settings, server_settings);
				} else if (receive_prop.getProperty("type", "").equals("server_info")) {
					Properties new_settings = (Properties) receive_prop.get("data");
					Enumeration the_list = new_settings.propertyNames();
					while (the_list.hasMoreElements()) {
						Object cur = the_list.nextElement();
						server_info.put(cur, new_settings.get(cur));
					} // while
				} else if (receive_prop.getProperty("type", "").equals("method")) {
					// Method calls are not run here; they are appended to the shared
					// branevik.commands vector for other code to process.
					Vector commands = (Vector) System.getProperties().get("branevik.commands");
					commands.addElement(receive_prop);
				} else if (receive_prop.getProperty("type", "").equals("users")) {
					RemoteAdminServerGet.write_users(receive_prop, System.getProperty("branevik.users"));
				}
			} // while
		} catch (Exception e) {
			Common.debug(1, e);
		}
		not_done = false;
		doKill();
	}

	/**
	 * Accepts primitive arrays and classes directly in java.lang or java.util, including arrays of
	 * them, and rejects subpackages. "[Ljava.util.Vector;" becomes "java.util.Vector", leaving
	 * "Vector", so it is accepted; "[[I" strips to "I" and is accepted; "java.util.zip.ZipEntry"
	 * leaves "zip.ZipEntry", which contains a dot, so it is rejected.
	 */
	static boolean isAllowedClass(String name) {
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("["))
				n = n.substring(1);
			if (n.length() == 1)
				return true;
			if (n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length() - 1);
		}
		String rest = null;
		if (n.startsWith("java.lang."))
			rest = n.substring("java.lang.".length());
		else if (n.startsWith("java.util."))
			rest = n.substring("java.util.".length());
		return rest != null && rest.length() > 0 && rest.indexOf('.') < 0;
	}

	/**
	 * Walks backwards so removals do not shift the indexes still to be visited.
	 */
	public void purgeServerInfoItems(Vector v) {
		for (int x = v.size() - 1; x >= 0; x--) {
			Properties p = (Properties) v.elementAt(x);
			if (p.getProperty("type").equals("server_info"))
				v.removeElement(p);
		}
	}

	/**
	 * The exception is created only so the debug log records a stack trace of where the close came
	 * from.
	 */
	public void doKill() {
		try {
			throw new Exception("Closing remote admin connection.");
		} catch (Exception e) {
			Common.debug(2, e);
		}
		obj_writer = null;
		obj_reader = null;

		// Nulling the queue makes any updater still adding to it fail with an exception, which its
		// catch logs.
		server_queue = null;
		try {
			is.close();
		} catch (Exception e2) {
		}
		try {
			os.close();
		} catch (Exception e2) {
		}
		is = null;
		os = null;
	}

	/**
	 * server_props keeps sending snapshots until the session ends; the other types queue their
	 * data once and exit.
	 */
	class updater implements Runnable {
		String type = "";
		public updater(String type) {
			this.type = type;
		}

		public void run() {
			try {
				Thread.currentThread().setName(type);
				if (type.equals("server_props")) {
					// Only one server_props loop runs at a time across all instances, so a new
					// session's loop waits until the old one sees the id change and exits.
					synchronized (oneSendThread) {
						while (not_done) {
							send_server_props();

							int interval = 1000;
							try {
								// The property is in seconds; a missing value means 1 s, and an
								// unparsable one keeps 1000 ms.
								interval = Integer.parseInt(System.getProperty("branevik.remote_admin_interval", "1")) * 1000;
							} catch (Exception e) {
							}
							Thread.sleep(interval);
							if (System.getProperty("branevik.remote_admin_id").equals("" + id) == false) {
								not_done = false;
								Common.debug(2, "Closing old remote admin session 2.");
							}

						}
					}
				} else if (type.equals("users")) {
					send_folder(server_queue, System.getProperty("branevik.users"), "users", null);
				} else if (type.equals("plugins")) {
					// Depth 1 limits the plugins listing to a shallow scan, where other folders
					// use the default depth of 999.
					send_folder(server_queue, System.getProperty("branevik.plugins") + "plugins/", "plugins", null, 1);
				} else if (type.equals("webinterface")) {
					// The folder is created first so the listing below has a directory to read,
					// even when it is new.
					new File(System.getProperty("branevik.web") + "WebInterface/Reports/").mkdirs();
					send_folder(server_queue, System.getProperty("branevik.web") + "WebInterface/Reports/", "WebInterface", null);
				} else if (type.equals("version")) {
					Properties send_prop = new Properties();
					send_prop.put("type", type);
					send_prop.put("data", ServerStatus.version_info_str);
					server_queue.addElement(send_prop);
				}

			} catch (Exception e) {
				Common.debug(1, e);
			}
		}
	}

	public static void send_folder(Vector queue, String path, String type, JLabel status) throws Exception {
		send_folder(queue, path, type, status, 999);
	}

	/**
	 * Zips the listing under path in memory and queues one message whose data is the zip's bytes.
	 */
	public static void send_folder(Vector queue, String path, String type, JLabel status, int depth) throws Exception {
		OutputStream bout = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(bout);

		Vector zipFiles = new Vector();
		Common.getAllFileListing(zipFiles, path, depth, false);

		// strip off .DS_Store files
		for (int x = zipFiles.size() - 1; x >= 0; x--) {
			if (Common.last(zipFiles.elementAt(x).toString()).equals(".DS_Store"))
				zipFiles.removeElementAt(x);
		}

		// Entry names are canonical paths with this prefix cut off, so they are relative to path;
		// directories get a trailing slash.
		int offset = new File(path).getCanonicalPath().length();
		String originalMsg = "";
		if (status != null) {
			originalMsg = status.getText();
		}
		for (int xx = 0; xx < zipFiles.size(); xx++) {
			if (status != null) {
				// Progress is the share of entries already processed: entry 5 of 20 shows 25%.
				status.setText(originalMsg + " (" + ((int) (((float) xx / (float) zipFiles.size()) * 100)) + "%)");
			}
			File item = (File) zipFiles.elementAt(xx);
			if (item.isDirectory()) {
				zout.putNextEntry(new ZipEntry(item.getCanonicalPath().substring(offset) + "/"));
			} else if (item.isFile()) {
				zout.putNextEntry(new ZipEntry(item.getCanonicalPath().substring(offset)));
				RandomAccessFile in = new RandomAccessFile(item.getAbsolutePath(), "r");
				// Each file is read fully into memory, so the whole folder's contents are held in
				// memory while the message is built.
				byte b[] = new byte[(int) in.length()];
				in.readFully(b);
				in.close();
				zout.write(b);
			}
			zout.closeEntry();
		}

		Properties send_prop = new Properties();
		send_prop.put("type", type);
		send_prop.put("data", ((ByteArrayOutputStream) bout).toByteArray());
		queue.addElement(send_prop);
	}

	public Properties cache = new Properties();
	int lastHash = 0;

	Properties previousUserSend = new Properties();

	/**
	 * Sends a diff of a user list against what this session sent before: new users, users still
	 * present, and user_numbers of users who left. history matches entries by Properties equality,
	 * so a user whose fields changed counts as removed and re-added.
	 */
	public void send_user_info_list(String type, Vector v, boolean addRemovesOnly) {
		if (previousUserSend.get(type) == null) {
			previousUserSend.put(type, new Vector());
		}
		Vector history = (Vector) previousUserSend.get(type);
		Vector newItems = new Vector();
		Vector removeItems = new Vector();
		Vector currentItems = new Vector();

		for (int x = 0; x < v.size(); x++) {
			Properties p = (Properties) v.elementAt(x);
			// For recent_user_list, users already sent are skipped, so only additions and removals
			// go out.
			if (addRemovesOnly && history.indexOf(p) >= 0) {
				continue;
			}

			Properties pp = new Properties();

			// copy without the heavy items; the logs are sent as deltas
			Properties p2 = (Properties) p.clone();
			p2.remove("stat");
			p2.remove("session");
			p2.remove("user_log");
			p2.remove("session_commands");
			p2.remove("failed_commands");
			Common.deepClone(pp, p2);
			delta_vector_copy(type, "user_log", p, pp);
			delta_vector_copy(type, "session_commands", p, pp);

			if (history.indexOf(p) < 0) {
				history.add(p);
				newItems.addElement(pp);
			} else {
				currentItems.addElement(pp);
			}
		}

		for (int x = history.size() - 1; x >= 0; x--) {
			Properties p = (Properties) history.elementAt(x);
			if (v.indexOf(p) < 0) {
				removeItems.addElement(p.getProperty("user_number"));
				history.remove(p);
			}
		}

		Properties new_current_remove = new Properties();
		new_current_remove.put("newItems", newItems);
		new_current_remove.put("currentItems", currentItems);
		new_current_remove.put("removeItems", removeItems);

		Properties send_prop = new Properties();
		send_prop.put("type", type);
		send_prop.put("data", new_current_remove);
		// An empty diff is still sent on the first call (sendInterval 1), so the client always
		// receives an initial list.
		if (newItems.size() > 0 || currentItems.size() > 0 || removeItems.size() > 0 || sendInterval == 1)
			server_queue.addElement(send_prop);
	}

	/**
	 * Puts into pp only the tail of p's list added since the last call for this user, keyed by
	 * list type, entry name and user_number. With a stored size of 10 and a list of 15, entries 10
	 * through 14 are sent; if the list shrank, an empty list is sent and the smaller size is
	 * stored.
	 */
	public void delta_vector_copy(String parent_type, String type, Properties p, Properties pp) {
		int lastSize = Integer.parseInt(previousUserSend.getProperty(parent_type + "_" + type + "_" + p.getProperty("user_number"), "0"));
		Vector v = (Vector) p.get(type);
		previousUserSend.put(parent_type + "_" + type + "_" + p.getProperty("user_number"), "" + v.size());
		Vector new_v = new Vector();
		pp.put(type, new_v);
		if (lastSize < v.size()) {

			// first send of a large list only sends its latter half
			if (lastSize == 0 && v.size() > 1000) {
				// A first send of 1500 entries starts at 750, sending entries 750 through 1499.
				lastSize = v.size() / 2;
			}
			for (int x = lastSize; x < v.size(); x++) {
				new_v.addElement(v.elementAt(x));
			}
		}
	}

	/**
	 * Counts send_server_props calls; 1 marks the first snapshot of this session.
	 */
	long sendInterval = 0;

	public void send_server_props() throws Exception {
		sendInterval++;
		Properties server_info2 = null;
		// The snapshot, both user-list diffs and the deep clone are taken under
		// ServerStatus.syncRemoteAdmin, so they see one consistent server_info.
		synchronized (ServerStatus.syncRemoteAdmin) {
			server_info2 = (Properties) server_info.clone();

			send_user_info_list("user_list", (Vector) ((Vector) server_info2.get("user_list")).clone(), false);
			send_user_info_list("recent_user_list", (Vector) ((Vector) server_info2.get("recent_user_list")).clone(), true);
			// These entries are sent separately or not at all, so they are dropped from the
			// snapshot.
			server_info2.remove("user_list");
			server_info2.remove("recent_user_list");
			server_info2.remove("stats");
			server_info2.remove("plugins");
			server_info2.remove("server_queue");
			server_info2.remove("currentFileDate");
			server_info2.remove("waitingEventsUserIP");
			server_info2.remove("waitingEvents");
			server_info2.remove("waitingEventsUsers");
			// deep clone
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			ObjectOutputStream bos = new ObjectOutputStream(bao);
			bos.writeObject(server_info2);
			bos.flush();
			bos.close();
			ByteArrayInputStream bis = new ByteArrayInputStream(bao.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bis);
			server_info2 = (Properties) ois.readObject();
			ois.close();
		}
		Enumeration the_list = server_info2.propertyNames();
		while (the_list.hasMoreElements()) {
			Object cur = the_list.nextElement();
			// Entries whose value matches the cached one are dropped, so each snapshot carries
			// only changed keys; for vectors the cached size and toString must also match before
			// an entry counts as unchanged.
			if (cache.get(cur) != null && cache.get(cur).hashCode() == server_info2.get(cur).hashCode()) {
				boolean ok = true;
				if (cache.get(cur) instanceof Vector) {
					server_info2.put(cur, ((Vector) server_info2.get(cur)).clone());
					int size = ((Vector) server_info2.get(cur)).size();
					ok = cache.getProperty(cur + "_size", "-1").toString().equals(size + "") && cache.getProperty(cur + "_tostring", "").toString().equals(server_info2.get(cur).toString());
					cache.put(cur + "_size", size + "");
					cache.put(cur + "_tostring", server_info2.get(cur).toString());
				}
				if (ok) {
					server_info2.remove(cur);
				}
			}
			if (server_info2.get(cur) != null) {
				cache.put(cur, server_info2.get(cur));
			}
		} // while
		Properties send_prop = new Properties();
		send_prop.put("type", "server_info");
		send_prop.put("data", server_info2);
		// Nothing is queued when no entry changed.
		if (server_info2.size() > 0)
			server_queue.addElement(send_prop);
	}

}
