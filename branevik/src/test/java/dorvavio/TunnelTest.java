/*
 * Starts the HTTP server from a generated home, plus a loopback echo server, and drives the Swing
 * tunnel client against them. User alice may use tunnels T1 and T3; T2 also exists but is not
 * hers. The tests cover a forward tunnel to the echo server, a connection that outlives its server
 * session's idle limit, a 403 for a tunnel outside her list, and a reverse tunnel from the
 * server's port back to the echo server. start must run first: it sets the static ports, registers
 * the tunnels and waits for the HTTP port. client sets the dorvavio system properties, builds the
 * panel and clicks login on the Swing thread.
 */
package dorvavio;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.handlers.IdlerKiller;
import branevik.server.ServerSession;
import branevik.server.ServerStatus;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Supplier;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class TunnelTest {
	/**
	 * Set once in start: http is the server's web port, echo the port of the echo server.
	 */
	static int http, echo;

	@BeforeClass
	public static void start() throws Exception {
		http = TestHome.freePort();
		String home = TestHome.make(TestHome.item("HTTP", http));
		// Port 0 picks a free port, bound to loopback only.
		ServerSocket echoServer = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		echo = echoServer.getLocalPort();
		// The accept loop gives each connection a thread that copies everything received back
		// until the peer closes; any exception ends that thread without notice.
		new Thread(() -> {
			try {
				while (true) {
					Socket s = echoServer.accept();
					new Thread(() -> {
						try {
							s.getInputStream().transferTo(s.getOutputStream());
							s.close();
						} catch (Exception e) {
						}
					}).start();
				}
			} catch (Exception e) {
			}
		}).start();
		new ServerStatus(true);
		new File(home + "alice").mkdirs();
		TestHome.addUser("alice", "pw", home + "alice", "(read)(view)", "http");
		Properties alice = Common.loadUser("MainUsers", "alice", false);
		// alice's comma list of tunnel ids leaves out T2, which aTunnelNotGivenToTheUserIsRefused
		// relies on.
		alice.put("tunnels", "T1,T3");
		new Common().write_user("MainUsers", "alice", alice);
		// T1 and T2 are forward tunnels to the echo server; T3 is a reverse tunnel whose localPort
		// is a free port the server is to listen on.
		ServerStatus.VG("tunnels").addElement(tunnel("T1", "false", "" + echo));
		ServerStatus.VG("tunnels").addElement(tunnel("T2", "false", "" + echo));
		ServerStatus.VG("tunnels").addElement(tunnel("T3", "true", "" + TestHome.freePort()));
		TestHome.waitFor(() -> TestHome.listening(http));
	}

	/**
	 * Every tunnel sends to the echo port, so echo must be set before this is called; only id,
	 * reverse and localPort vary.
	 */
	static Properties tunnel(String id, String reverse, String localPort) {
		Properties t = new Properties();
		t.put("id", id);
		t.put("tunnelType", "HTTP");
		t.put("name", "Tunnel " + id);
		t.put("reverse", reverse);
		t.put("configurable", "false");
		t.put("chunked", "true");
		t.put("destIp", "127.0.0.1");
		t.put("destPort", "" + echo);
		t.put("localPort", localPort);
		return t;
	}

	/**
	 * Finds the registered tunnel with this id, or null if none matches.
	 */
	static Properties server(String id) {
		for (Object o : ServerStatus.VG("tunnels"))
			if (((Properties) o).getProperty("id").equals(id))
				return (Properties) o;
		return null;
	}

	/** Opens the client window for the tunnels given as dorvavio.tunnels, logged in with its own form. */
	static GUI client(String tunnels) throws Exception {
		// A one-element array lets the lambda hand the frame back so its visibility can be checked
		// after login.
		GUIFrame[] frame = new GUIFrame[1];
		GUI gui = client(tunnels, () -> (GUI) (frame[0] = new GUIFrame()).getContentPane().getComponent(0));
		assertTrue(frame[0].isVisible());
		return gui;
	}

	/** The same with the client panel that make builds. */
	static GUI client(String tunnels, Supplier<GUI> make) throws Exception {
		// All five properties are set before make runs, so the panel built there sees this server
		// and these tunnels.
		System.setProperty("dorvavio.remote.protocol", "http");
		System.setProperty("dorvavio.remote.ip", "127.0.0.1");
		System.setProperty("dorvavio.remote.port", "" + http);
		System.setProperty("dorvavio.remote.crushauth", "");
		System.setProperty("dorvavio.tunnels", tunnels);
		GUI[] gui = new GUI[1];
		// Building and logging in run on the Swing thread, one after the other; the method does
		// not wait for the login to finish, so callers poll the tunnel's state.
		SwingUtilities.invokeAndWait(() -> gui[0] = make.get());
		SwingUtilities.invokeAndWait(() -> {
			gui[0].username.setText("alice");
			gui[0].password.setText("pw");
			gui[0].loginButton.doClick();
		});
		return gui[0];
	}

	/** The server's session of the client's connection from port, once it has its idle timer. */
	static ServerSession session(int port) {
		// Iterates a copy of the session list, and returns a session only when its user_port
		// equals the client socket's local port and it already has an idle timer; otherwise null.
		for (Object o : ((Vector) ServerStatus.server_info.get("user_list")).toArray()) {
			ServerSession s = (ServerSession) ((Properties) o).get("session");
			if (((Properties) o).getProperty("user_port").equals("" + port) && s.thread_killer_item != null)
				return s;
		}
		return null;
	}

	static String state(GUI gui, int row) throws Exception {
		String[] s = new String[1];
		// Column 3 of the tunnels table holds the state text; it is read on the Swing thread.
		SwingUtilities.invokeAndWait(() -> s[0] = gui.tunnels_model.getValueAt(row, 3).toString());
		return s[0];
	}

	static void talk(int port, String text) throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		talk(s, text);
		s.close();
	}

	static void talk(Socket s, String text) throws Exception {
		s.getOutputStream().write(text.getBytes());
		// Reads exactly as many bytes as the text has characters, which matches for ASCII text;
		// readFully blocks until the whole echo arrives.
		byte[] b = new byte[text.length()];
		new java.io.DataInputStream(s.getInputStream()).readFully(b);
		assertEquals(text, new String(b));
	}

	@Test
	public void theClientLogsInAndCarriesAConnectionThroughTheServer() throws Exception {
		int local = TestHome.freePort();
		GUI gui = client("id=T1,name=Echo,localPort=" + local);
		// the client's own word that it listens (a port taken meanwhile by another program would answer too)
		TestHome.waitFor(() -> {
			try {
				return state(gui, 0).startsWith("Listening");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Two round trips on two separate connections through the same listening tunnel.
		talk(local, "hello through the tunnel");
		talk(local, "and again");
		// The tunnel is still listening after those connections have closed.
		assertTrue(state(gui, 0).startsWith("Listening"));
	}

	@Test
	public void aConnectionOutlastsItsSessionsMaxIdleTime() throws Exception {
		int local = TestHome.freePort();
		GUI gui = client("id=T1,name=Echo,localPort=" + local, () -> new GUI() {
			// the server's session of each connection idles out after 3 seconds (instead of 2 minutes)
			Socket connect() throws Exception {
				Socket sock = super.connect();
				// The server adds the session some time after the connection opens, so this waits
				// for it, matched by the client socket's local port.
				TestHome.waitFor(() -> session(sock.getLocalPort()) != null);
				ServerSession s = session(sock.getLocalPort());
				// The old timer is disabled before it is replaced, so only the short one can end
				// the session.
				s.thread_killer_item.enabled = false;
				s.thread_killer_item = new IdlerKiller(s, System.currentTimeMillis(), 0.05, s.this_thread);
				return sock;
			}
		});
		TestHome.waitFor(() -> {
			try {
				return state(gui, 0).startsWith("Listening");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Socket s = new Socket("127.0.0.1", local);
		talk(s, "before");
		Thread.sleep(6000); // twice the max idle time
		// The echo after the pause shows the tunnel connection was still open.
		talk(s, "after");
		s.close();
	}

	@Test
	public void aTunnelNotGivenToTheUserIsRefused() throws Exception {
		// Logs in through the web form without following redirects, so the Set-Cookie of the login
		// response itself is read.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + http + "/WebInterface/function/").openConnection();
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.getOutputStream().write("command=login&username=alice&password=pw".getBytes());
		String cookie = c.getHeaderField("Set-Cookie");
		// T2 is registered on the server, but it is not in alice's tunnel list.
		c = (HttpURLConnection) new URL("http://127.0.0.1:" + http + "/CRUSH_STREAMING_HTTP_PROXY/id=T2,tunnelGuid=abc").openConnection();
		// Only the name=value part before the first semicolon is sent back as the cookie.
		c.setRequestProperty("Cookie", cookie.substring(0, cookie.indexOf(";")));
		c.setDoOutput(true);
		c.getOutputStream().write("x".getBytes());
		assertEquals(403, c.getResponseCode());
	}

	@Test
	public void aReverseTunnelCarriesConnectionsToTheServersPortToTheClientsSide() throws Exception {
		// The port the server listens on for T3, chosen in start.
		int serverPort = Integer.parseInt(server("T3").getProperty("localPort"));
		// With reverse=true and destPort set to echo, a connection to the server's port is carried
		// to the client, which connects it to the echo server.
		GUI gui = client("id=T3,localPort=" + serverPort + ",destIp=127.0.0.1,destPort=" + echo + ",reverse=true");
		// The server opens this port only after the client has logged in and started the tunnel,
		// so the test waits for it to listen.
		TestHome.waitFor(() -> TestHome.listening(serverPort));
		talk(serverPort, "reverse hello");
	}
}
