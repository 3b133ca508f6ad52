package dorvavio;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class TunnelTest {
	static int http, echo;

	@BeforeClass
	public static void start() throws Exception {
		http = TestHome.freePort();
		String home = TestHome.make(TestHome.item("HTTP", http));
		ServerSocket echoServer = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		echo = echoServer.getLocalPort();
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
		alice.put("tunnels", "T1,T3");
		new Common().write_user("MainUsers", "alice", alice);
		ServerStatus.VG("tunnels").addElement(tunnel("T1", "false", "" + echo));
		ServerStatus.VG("tunnels").addElement(tunnel("T2", "false", "" + echo));
		ServerStatus.VG("tunnels").addElement(tunnel("T3", "true", "" + TestHome.freePort()));
		TestHome.waitFor(() -> TestHome.listening(http));
	}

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

	static Properties server(String id) {
		for (Object o : ServerStatus.VG("tunnels"))
			if (((Properties) o).getProperty("id").equals(id))
				return (Properties) o;
		return null;
	}

	/** Opens the client window for the tunnels given as dorvavio.tunnels, logged in with its own form. */
	static GUI client(String tunnels) throws Exception {
		System.setProperty("dorvavio.remote.protocol", "http");
		System.setProperty("dorvavio.remote.ip", "127.0.0.1");
		System.setProperty("dorvavio.remote.port", "" + http);
		System.setProperty("dorvavio.remote.crushauth", "");
		System.setProperty("dorvavio.tunnels", tunnels);
		GUIFrame[] frame = new GUIFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new GUIFrame());
		GUI gui = (GUI) frame[0].getContentPane().getComponent(0);
		assertTrue(frame[0].isVisible());
		SwingUtilities.invokeAndWait(() -> {
			gui.username.setText("alice");
			gui.password.setText("pw");
			gui.loginButton.doClick();
		});
		return gui;
	}

	static String state(GUI gui, int row) throws Exception {
		String[] s = new String[1];
		SwingUtilities.invokeAndWait(() -> s[0] = gui.tunnels_model.getValueAt(row, 3).toString());
		return s[0];
	}

	static void talk(int port, String text) throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		s.getOutputStream().write(text.getBytes());
		byte[] b = new byte[text.length()];
		new java.io.DataInputStream(s.getInputStream()).readFully(b);
		assertEquals(text, new String(b));
		s.close();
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
		talk(local, "hello through the tunnel");
		talk(local, "and again");
		assertTrue(state(gui, 0).startsWith("Listening"));
	}

	@Test
	public void aTunnelNotGivenToTheUserIsRefused() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + http + "/WebInterface/function/").openConnection();
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.getOutputStream().write("command=login&username=alice&password=pw".getBytes());
		String cookie = c.getHeaderField("Set-Cookie");
		c = (HttpURLConnection) new URL("http://127.0.0.1:" + http + "/CRUSH_STREAMING_HTTP_PROXY/id=T2,tunnelGuid=abc").openConnection();
		c.setRequestProperty("Cookie", cookie.substring(0, cookie.indexOf(";")));
		c.setDoOutput(true);
		c.getOutputStream().write("x".getBytes());
		assertEquals(403, c.getResponseCode());
	}

	@Test
	public void aReverseTunnelCarriesConnectionsToTheServersPortToTheClientsSide() throws Exception {
		int serverPort = Integer.parseInt(server("T3").getProperty("localPort"));
		GUI gui = client("id=T3,localPort=" + serverPort + ",destIp=127.0.0.1,destPort=" + echo + ",reverse=true");
		TestHome.waitFor(() -> TestHome.listening(serverPort));
		talk(serverPort, "reverse hello");
	}
}
