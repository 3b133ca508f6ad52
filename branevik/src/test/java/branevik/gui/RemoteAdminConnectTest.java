package branevik.gui;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.server.ServerStatus;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The remote admin applet started as the README's host does: its parameters, init, start. */
public class RemoteAdminConnectTest {
	@Test
	public void appletLogsInWithItsParametersAndKeepsItsFilesInTheChosenFolder() throws Exception {
		int http = TestHome.freePort();
		String home = TestHome.make(TestHome.item("HTTP", http));
		TestHome.addUser("admin", "pw", Files.createTempDirectory("files").toString(), "(read)(view)", "http");
		RemoteAdminTest.allowConnect("admin");
		Process server = TestHome.java(home, "branevik.BraneVik", "-d");
		try {
			TestHome.waitFor(() -> TestHome.listening(http));
			File chosen = Files.createTempDirectory("client").toFile();
			// the notice, then the folder chooser
			Thread answer = new Thread(() -> {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
							TestHome.answer((JDialog) w, null, Integer.valueOf(0));
						else if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
							JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
							SwingUtilities.invokeLater(() -> {
								chooser.setSelectedFile(chosen);
								chooser.approveSelection();
							});
						}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			answer.setDaemon(true);
			answer.start();
			Map<String, String> params = Map.of("user_protocol", "HTTP", "user_server_ip", "127.0.0.1", "user_server_port", "" + http, "web_path", "/", "user_name", "admin", "user_pass", "pw", "sessionid", "");
			RemoteAdminConnect applet = new RemoteAdminConnect();
			applet.setStub(new java.applet.AppletStub() {
				public boolean isActive() {
					return true;
				}

				public java.net.URL getDocumentBase() {
					return null;
				}

				public java.net.URL getCodeBase() {
					return null;
				}

				public String getParameter(String name) {
					return params.get(name);
				}

				public java.applet.AppletContext getAppletContext() {
					return null;
				}

				public void appletResize(int width, int height) {
				}
			});
			applet.init();
			applet.start();
			TestHome.waitFor(() -> {
				Vector list = (Vector) ServerStatus.server_info.get("server_list");
				return list != null && list.size() == 1 && ((Properties) list.elementAt(0)).getProperty("display", "").contains(http + "/ is running");
			});
			assertEquals(chosen.getAbsolutePath() + "/BraneVik_temp/", System.getProperty("branevik.home"));
			assertEquals("admin", System.getProperty("branevik.remote.user"));
			answer.interrupt();
		} finally {
			server.destroy();
		}
	}

	@Test
	public void aPasswordWithAPercentSignIsDecodedOnce() throws Exception {
		// the notice, then the folder chooser, cancelled
		Thread answer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						TestHome.answer((JDialog) w, null, Integer.valueOf(0));
					else if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
						SwingUtilities.invokeLater(((JFileChooser) ((JDialog) w).getContentPane().getComponent(0))::cancelSelection);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.setDaemon(true);
		answer.start();
		Map<String, String> params = Map.of("user_protocol", "HTTP", "user_server_ip", "127.0.0.1", "user_server_port", "8080", "web_path", "/", "user_name", "admin", "user_pass", "100%25sure", "sessionid", "");
		RemoteAdminConnect applet = new RemoteAdminConnect() {
			public String getParameter(String name) {
				return params.get(name);
			}
		};
		applet.init();
		applet.start();
		answer.interrupt();
		assertEquals("100%sure", System.getProperty("branevik.remote.pass"));
	}
}
