/*
 * Swing panel that logs in to a web server and runs TCP tunnels over HTTP, each tunnel a
 * Properties parsed from the dorvavio.tunnels system property and shown as one table row. A
 * forward tunnel listens on localPort and carries each accepted connection to the server; a
 * reverse tunnel has the server listen and connects each stream that arrives to destIp:destPort.
 * Every stream pairs a POST for data going up with a GET for data coming down, either chunked
 * through HTTPUtils or as one Content-Length request per block. Each start stores a new run id in
 * the tunnel's running key, and worker threads test it with current(), so stop or a restart
 * retires older threads. State reaches the table only through refresh on the event thread.
 */
package dorvavio;

import branevik.handlers.Common;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class GUI extends JPanel {
	public static boolean allowExit;

	/**
	 * Remote server address from system properties; an empty port is filled in from the protocol
	 * in the constructor.
	 */
	String protocol = System.getProperty("dorvavio.remote.protocol", "http");
	String ip = System.getProperty("dorvavio.remote.ip", "127.0.0.1");
	String port = System.getProperty("dorvavio.remote.port", "");
	/**
	 * auth holds the session cookie value; empty means not logged in, and a preset value skips the
	 * login form.
	 */
	String auth = System.getProperty("dorvavio.remote.crushauth", "");
	/**
	 * The index in tunnels equals the table row, which is also kept in each tunnel's row key.
	 */
	Vector tunnels = new Vector();

	JLabel userLabel = new JLabel();
	JTextField username = new JTextField();
	JLabel passLabel = new JLabel();
	JPasswordField password = new JPasswordField();
	JButton loginButton = new JButton();
	JLabel loginStatus = new JLabel();
	JScrollPane tunnelsScrollPane = new JScrollPane();
	DefaultTableModel tunnels_model = new DefaultTableModel(new Object[] { "Tunnel", "Local Port", "Destination", "State" }, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable tunnelTable = new JTable(tunnels_model);
	JButton connectButton = new JButton();

	public GUI() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// https defaults to port 443, any other protocol to 80.
		if (port.equals(""))
			port = protocol.equalsIgnoreCase("https") ? "443" : "80";
		//tunnels are separated by ";", each one is key=value pairs separated by ","
		String[] items = System.getProperty("dorvavio.tunnels", "").split(";");
		// E.g. id=a,localPort=8022,destIp=host1,destPort=22;id=b,reverse=true gives two tunnels; a
		// pair splits at its first = and pairs with no key before it are dropped.
		for (int x = 0; x < items.length; x++) {
			Properties t = new Properties();
			String[] pairs = items[x].split(",");
			for (int xx = 0; xx < pairs.length; xx++) {
				if (pairs[xx].indexOf("=") > 0)
					t.put(pairs[xx].substring(0, pairs[xx].indexOf("=")).trim(), pairs[xx].substring(pairs[xx].indexOf("=") + 1).trim());
			}
			// Entries without an id are skipped before a row is added, so table rows and tunnels
			// indices stay equal.
			if (t.getProperty("id", "").equals(""))
				continue;
			t.put("row", "" + tunnels.size());
			tunnels.addElement(t);
			boolean reverse = t.getProperty("reverse", "false").equals("true");
			tunnels_model.addRow(new Object[] { t.getProperty("name", t.getProperty("id")), t.getProperty("localPort", "") + (reverse ? " (server)" : ""), t.getProperty("destIp", "") + ":" + t.getProperty("destPort", ""), "Stopped" });
		}
		// With a preset session all tunnels start at once.
		if (auth.equals(""))
			loginStatus.setText("Log in to start the tunnels.");
		else
			loggedIn();
	}

	void jbInit() throws Exception {
		setLayout(null);
		userLabel.setText("Username:");
		userLabel.setBounds(new Rectangle(10, 10, 80, 22));
		username.setBounds(new Rectangle(90, 10, 150, 22));
		passLabel.setText("Password:");
		passLabel.setBounds(new Rectangle(255, 10, 80, 22));
		password.setBounds(new Rectangle(335, 10, 150, 22));
		loginButton.setText("Login");
		loginButton.setBounds(new Rectangle(500, 10, 90, 22));
		loginButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginButton_actionPerformed(e);
			}
		});
		loginStatus.setBounds(new Rectangle(605, 10, 420, 22));
		tunnelsScrollPane.setBounds(new Rectangle(10, 45, 1015, 440));
		tunnelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tunnelTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateConnectButton();
			}
		});
		connectButton.setText("Connect");
		connectButton.setEnabled(false);
		connectButton.setBounds(new Rectangle(10, 495, 150, 22));
		connectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connectButton_actionPerformed(e);
			}
		});
		add(userLabel);
		add(username);
		add(passLabel);
		add(password);
		add(loginButton);
		add(loginStatus);
		add(tunnelsScrollPane);
		add(connectButton);
		tunnelsScrollPane.getViewport().add(tunnelTable);
	}

	void loginButton_actionPerformed(ActionEvent e) {
		// The login runs off the event thread, and the button stays disabled until it fails, so
		// only one login is in flight.
		loginButton.setEnabled(false);
		loginStatus.setText("Logging in...");
		new Thread(new Runnable() {
			public void run() {
				login();
			}
		}).start();
	}

	//the web interface login: a form POST, the session comes back in the CrushAuth cookie
	void login() {
		try {
			String body = "command=login&username=" + URLEncoder.encode(username.getText(), "UTF8") + "&password=" + URLEncoder.encode(new String(password.getPassword()), "UTF8");
			byte[] b = body.getBytes("UTF8");
			Socket sock = connect();
			try {
				writeRequest(sock.getOutputStream(), "POST", "/WebInterface/function/", "Content-Type: application/x-www-form-urlencoded\r\nConnection: close\r\n", b, b.length);
				Vector head = readHead(new BufferedInputStream(sock.getInputStream()));
				String cookie = "";
				// The status line at index 0 is skipped; the last Set-Cookie holding the session
				// cookie wins, cut at its first semicolon.
				for (int x = 1; x < head.size(); x++) {
					String s = head.elementAt(x).toString();
					if (s.toUpperCase().startsWith("SET-COOKIE:") && s.indexOf("CrushAuth=") >= 0) {
						cookie = s.substring(s.indexOf("CrushAuth=") + "CrushAuth=".length());
						if (cookie.indexOf(";") >= 0)
							cookie = cookie.substring(0, cookie.indexOf(";"));
					}
				}
				// Fails on an unreadable status, any status of 400 or more, a head mentioning
				// login.html, or no session cookie; the message is the status line.
				if (getStatus(head) < 0 || getStatus(head) >= 400 || head.toString().indexOf("login.html") >= 0 || cookie.trim().equals(""))
					throw new Exception(head.size() > 0 ? head.elementAt(0).toString() : "No answer from the server.");
				auth = cookie.trim();
			} finally {
				close(sock);
			}
			// Table and button updates go back to the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					loggedIn();
				}
			});
		} catch (final Exception e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					loginStatus.setText("Login failed: " + message(e));
					loginButton.setEnabled(true);
				}
			});
		}
	}

	void loggedIn() {
		username.setEnabled(false);
		password.setEnabled(false);
		loginButton.setEnabled(false);
		loginStatus.setText("Logged in.");
		for (int x = 0; x < tunnels.size(); x++)
			start((Properties) tunnels.elementAt(x));
		updateConnectButton();
	}

	void connectButton_actionPerformed(ActionEvent e) {
		int i = tunnelTable.getSelectedRow();
		if (i < 0)
			return;
		// The selected row indexes tunnels directly.
		Properties t = (Properties) tunnels.elementAt(i);
		if (running(t))
			stop(t);
		else
			start(t);
		updateConnectButton();
	}

	void updateConnectButton() {
		int i = tunnelTable.getSelectedRow();
		// Enabled only with a row selected and a session present.
		connectButton.setEnabled(i >= 0 && !auth.equals(""));
		if (i < 0)
			return;
		Properties t = (Properties) tunnels.elementAt(i);
		// A tunnel may set its own labels in buttonConnect and buttonDisconnect; empty ones fall
		// back to Connect and Disconnect.
		String text = running(t) ? t.getProperty("buttonDisconnect", "") : t.getProperty("buttonConnect", "");
		if (text.equals(""))
			text = running(t) ? "Disconnect" : "Connect";
		connectButton.setText(text);
	}

	/**
	 * Stops every running tunnel when the panel leaves its container.
	 */
	public void removeNotify() {
		super.removeNotify();
		for (int x = 0; x < tunnels.size(); x++) {
			Properties t = (Properties) tunnels.elementAt(x);
			if (running(t))
				stop(t);
		}
	}

	void start(final Properties t) {
		// A fresh run id per start lets threads from an earlier start see they are no longer
		// current and stop changing the state.
		final String run = newGuid();
		t.put("running", run);
		setState(t, "Starting");
		new Thread(new Runnable() {
			public void run() {
				if (t.getProperty("reverse", "false").equals("true"))
					runReverse(t, run);
				else
					runForward(t, run);
			}
		}, "Tunnel " + t.getProperty("id")).start();
	}

	void stop(final Properties t) {
		// Clearing running makes current() false for every thread of this tunnel; closing the
		// server socket unblocks a forward tunnel's accept.
		t.put("running", "");
		setState(t, "Stopped");
		try {
			((ServerSocket) t.get("serverSocket")).close();
		} catch (Exception e) {
		}
		if (!t.getProperty("reverse", "false").equals("true"))
			return;
		//the server closes its listening port for this tunnelGuid and ends the waiting POST
		new Thread(new Runnable() {
			public void run() {
				Socket sock = null;
				try {
					sock = connect();
					writeRequest(sock.getOutputStream(), "POST", path(t, t.getProperty("tunnelGuid"), true), "", null, 0);
					readHead(new BufferedInputStream(sock.getInputStream()));
				} catch (Exception e) {
				}
				close(sock);
			}
		}).start();
	}

	//listens on localPort and carries each accepted connection to the server with its own tunnelGuid
	void runForward(final Properties t, final String run) {
		ServerSocket ss = null;
		try {
			// A port that cannot be bound ends the tunnel with an Error state.
			ss = new ServerSocket(Integer.parseInt(t.getProperty("localPort")));
			t.put("serverSocket", ss);
			state(t, run, "Listening");
			// After stop the blocked accept throws, and end then does nothing because this run is
			// no longer current.
			while (current(t, run)) {
				final Socket local = ss.accept();
				new Thread(new Runnable() {
					public void run() {
						// Each accepted connection gets its own tunnelGuid, and its failure leaves
						// the listener running.
						String guid = newGuid();
						try {
							pump(t, guid, open(t, guid), local);
						} catch (Exception e) {
							state(t, run, "Listening, last connection failed: " + message(e));
						}
						close(local);
					}
				}).start();
			}
		} catch (Exception e) {
			end(t, run, "Error: " + message(e));
		}
		try {
			ss.close();
		} catch (Exception e) {
		}
	}

	//the server listens on localPort: each POST waits there for one connection, which is then carried to destIp:destPort here
	void runReverse(final Properties t, final String run) {
		// One tunnelGuid serves the whole reverse tunnel; every waiting stream is opened under it.
		final String guid = newGuid();
		t.put("tunnelGuid", guid);
		try {
			while (current(t, run)) {
				state(t, run, "Waiting on server port " + t.getProperty("localPort"));
				final Properties c = open(t, guid);
				final Socket local;
				try {
					// If destIp:destPort cannot be reached, the stream is closed and the exception
					// ends the tunnel with an Error state.
					local = new Socket(t.getProperty("destIp"), Integer.parseInt(t.getProperty("destPort")));
				} catch (Exception e) {
					close((Socket) c.get("post"));
					close((Socket) c.get("get"));
					throw e;
				}
				if (!c.getProperty("chunked").equals("true")) {
					//without chunked encoding the server keeps this tunnelGuid on its first connection
					pump(t, guid, c, local);
					end(t, run, "Stopped");
					return;
				}
				// In chunked mode each connection is carried on its own thread while the loop
				// opens the next waiting stream.
				new Thread(new Runnable() {
					public void run() {
						try {
							pump(t, guid, c, local);
						} catch (Exception e) {
						}
					}
				}).start();
			}
		} catch (Exception e) {
			end(t, run, "Error: " + message(e));
		}
	}

	//POST then GET for one tunnel stream; returns once the server holds the stream (for a reverse tunnel: once a connection came in there)
	Properties open(Properties t, String guid) throws Exception {
		Properties c = new Properties();
		String path = path(t, guid, false);
		try {
			Socket post = connect();
			c.put("post", post);
			c.put("postIn", new BufferedInputStream(post.getInputStream()));
			writeRequest(post.getOutputStream(), "POST", path, "", null, -1);
			Vector head = checkHead(readHead((InputStream) c.get("postIn")));
			//the server answers a chunked tunnel with a chunked response, any other with Content-Length
			boolean chunked = header(head, "Transfer-Encoding").toUpperCase().indexOf("CHUNKED") >= 0;
			c.put("chunked", "" + chunked);
			Socket get = connect();
			c.put("get", get);
			c.put("getIn", new BufferedInputStream(get.getInputStream()));
			writeRequest(get.getOutputStream(), "GET", path, "", null, -1);
			// Without chunking the GET's response head is left unread here; pump reads it as the
			// first block.
			if (chunked)
				checkHead(readHead((InputStream) c.get("getIn")));
		} catch (Exception e) {
			// On any failure both sockets are closed before the exception is passed on.
			close((Socket) c.get("post"));
			close((Socket) c.get("get"));
			throw e;
		}
		return c;
	}

	//carries one connection: local to the POST body, the GET body to local
	void pump(final Properties t, final String guid, final Properties c, final Socket local) throws Exception {
		final Socket post = (Socket) c.get("post");
		final Socket get = (Socket) c.get("get");
		final InputStream postIn = (InputStream) c.get("postIn");
		InputStream getIn = (InputStream) c.get("getIn");
		final boolean chunked = c.getProperty("chunked").equals("true");
		// The open count rises here and falls in the finally below, however the connection ends.
		connections(t, 1);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (chunked) {
						HTTPUtils.sendData(null, null, local.getInputStream(), post.getOutputStream(), postIn, new Properties(), null, true, true);
					} else {
						// Without chunking each read from the local side, at most 65535 bytes,
						// goes out as its own POST with Content-Length and must be answered 200
						// before the next.
						byte[] b = new byte[65535];
						int bytes_read = 0;
						while ((bytes_read = local.getInputStream().read(b)) >= 0) {
							writeRequest(post.getOutputStream(), "POST", path(t, guid, false), "", b, bytes_read);
							checkHead(readHead(postIn));
						}
					}
				} catch (Exception e) {
				}
				// When the upload ends the POST closes, and without chunking the GET too, which
				// breaks the download loop below.
				close(post);
				if (!chunked)
					close(get);
			}
		}).start();
		try {
			if (chunked) {
				HTTPUtils.receiveData(null, null, local.getOutputStream(), getIn, get.getOutputStream(), new Properties(), null, true, true);
			} else {
				Vector head = readHead(getIn);
				// Each 200 response carries one block of Content-Length bytes, written to the
				// local side before the next GET on the same connection; any other status ends the
				// download.
				while (getStatus(head) == 200) {
					byte[] b = new byte[Integer.parseInt(header(head, "Content-Length"))];
					new DataInputStream(getIn).readFully(b);
					local.getOutputStream().write(b);
					local.getOutputStream().flush();
					writeRequest(get.getOutputStream(), "GET", path(t, guid, false), "", null, -1);
					head = readHead(getIn);
				}
			}
		} catch (Exception e) {
			//the local side ended first and closed the GET
			if (!get.isClosed())
				throw e;
		} finally {
			close(local);
			close(get);
			connections(t, -1);
		}
	}

	//the tunnel's keys go in the path: /CRUSH_STREAMING_HTTP_PROXY/id=..,tunnelGuid=..,key=value...
	String path(Properties t, String guid, boolean disconnect) {
		String path = "/CRUSH_STREAMING_HTTP_PROXY/id=" + t.getProperty("id") + ",tunnelGuid=" + guid;
		String[] keys = { "destIp", "destPort", "localPort", "reverse", "chunked" };
		for (int x = 0; x < keys.length; x++) {
			// Keys with empty values are left out; e.g. id t1, guid g and destPort 22 give
			// .../id=t1,tunnelGuid=g,destPort=22.
			if (!t.getProperty(keys[x], "").equals(""))
				path += "," + keys[x] + "=" + t.getProperty(keys[x]);
		}
		if (disconnect)
			path += ",disconnect=true";
		return path;
	}

	Socket connect() throws Exception {
		return new Common().getSock(new URL(protocol + "://" + ip + ":" + port + "/"));
	}

	//len -1: no Content-Length and no body (a chunked POST body follows through HTTPUtils.sendData)
	void writeRequest(OutputStream out, String method, String path, String headers, byte[] b, int len) throws Exception {
		String s = method + " " + path + " HTTP/1.1\r\nHost: " + ip + ":" + port + "\r\n" + headers;
		// The session cookie goes on every request once set; len 0 sends Content-Length: 0 and no
		// body, so b may be null when len is not positive.
		if (!auth.equals(""))
			s += "Cookie: CrushAuth=" + auth + "\r\n";
		if (len >= 0)
			s += "Content-Length: " + len + "\r\n";
		out.write((s + "\r\n").getBytes("UTF8"));
		if (len > 0)
			out.write(b, 0, len);
		out.flush();
	}

	Vector readHead(InputStream in) throws Exception {
		Vector head = new Vector();
		String s = HTTPUtils.readLine(in);
		// Reads lines until the blank line ending the head or a null line, so a connection closed
		// before any line gives an empty head.
		while (s != null && !s.equals("")) {
			head.addElement(s);
			s = HTTPUtils.readLine(in);
		}
		return head;
	}

	Vector checkHead(Vector head) throws Exception {
		if (getStatus(head) != 200)
			throw new Exception(head.size() > 0 ? head.elementAt(0).toString() : "No answer from the server.");
		return head;
	}

	int getStatus(Vector head) {
		try {
			// The code is the second token of the status line, e.g. HTTP/1.1 200 OK gives 200; an
			// empty or malformed head gives -1.
			return Integer.parseInt(head.elementAt(0).toString().split(" ")[1]);
		} catch (Exception e) {
			return -1;
		}
	}

	String header(Vector head, String name) {
		// Starts at 1 to skip the status line; the name matches without regard to case, the first
		// match wins and an absent header gives an empty string.
		for (int x = 1; x < head.size(); x++) {
			String s = head.elementAt(x).toString();
			if (s.toUpperCase().startsWith(name.toUpperCase() + ":"))
				return s.substring(s.indexOf(":") + 1).trim();
		}
		return "";
	}

	boolean running(Properties t) {
		return !t.getProperty("running", "").equals("");
	}

	//true while the start that runs this thread is the tunnel's current one
	boolean current(Properties t, String run) {
		return run.equals(t.getProperty("running"));
	}

	void setState(Properties t, String state) {
		t.put("state", state);
		refresh(t);
	}

	void state(Properties t, String run, String state) {
		if (current(t, run))
			setState(t, state);
	}

	void end(Properties t, String run, String state) {
		// Only the current run may clear running, so a thread from an old start cannot mark a
		// restarted tunnel stopped.
		if (!current(t, run))
			return;
		t.put("running", "");
		setState(t, state);
	}

	void connections(Properties t, int change) {
		// Synchronized on the tunnel because the threads of its many connections change the count
		// concurrently.
		synchronized (t) {
			t.put("active", "" + (Integer.parseInt(t.getProperty("active", "0")) + change));
		}
		refresh(t);
	}

	void refresh(final Properties t) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int active = Integer.parseInt(t.getProperty("active", "0"));
				// Column 3 is State; e.g. Listening with 2 active connections shows Listening, 2
				// open.
				tunnels_model.setValueAt(t.getProperty("state", "") + (active > 0 ? ", " + active + " open" : ""), Integer.parseInt(t.getProperty("row")), 3);
				updateConnectButton();
			}
		});
	}

	String newGuid() {
		// 32 hex digits with the dashes removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	String message(Exception e) {
		// Exceptions without a message fall back to their toString.
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	void close(Socket sock) {
		try {
			if (sock != null)
				sock.close();
		} catch (Exception e) {
		}
	}
}
