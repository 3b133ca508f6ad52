/*
 * Drives a running ServerStatus through queued commands and checks the outcome by probing ports
 * with TestHome.listening. The first test moves one server to a new port, drops the other, and
 * then stops and starts servers as a whole and by item id. The second test checks that the
 * unregistered limits stay at "5": after a failed registration and after settings that ask for
 * more.
 */
package branevik;

import static org.junit.Assert.*;

import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.util.Properties;
import java.util.Vector;
import org.junit.Test;

public class ServerStatusTest {
	/**
	 * Blocks until the Properties returned for the queued command holds "complete" equal to
	 * "true", failing with TestHome.waitFor's AssertionError after two minutes.
	 */
	static void command(String name, Object data) throws Exception {
		Properties p = Common.addCommand(name, data);
		TestHome.waitFor(() -> p.getProperty("complete").equals("true"));
	}

	@Test
	public void settingsRestartAChangedPortAndStopARemovedOne() throws Exception {
		// freePort closes its probe socket, so a, b and c are free now; c stays unused until the
		// edited settings move the first server onto it.
		int a = TestHome.freePort(), b = TestHome.freePort(), c = TestHome.freePort();
		TestHome.make(TestHome.item("FTP", a), TestHome.item("HTTP", b));
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(a) && TestHome.listening(b));
		// The edits go into the CLONE result and reach the server only through the setSettings
		// command.
		Properties settings = (Properties) Common.CLONE(ServerStatus.server_settings);
		Vector list = (Vector) settings.get("server_list");
		((Properties) list.elementAt(0)).put("port", "" + c);
		// Removing index 1 drops the HTTP item, so the later wait expects only c to listen while a
		// and b are closed.
		list.removeElementAt(1);
		command("setSettings", settings);
		command("start_new_servers", null);
		TestHome.waitFor(() -> TestHome.listening(c) && !TestHome.listening(a) && !TestHome.listening(b));

		command("stop_all_servers", null);
		TestHome.waitFor(() -> !TestHome.listening(c));
		command("start_all_servers", null);
		TestHome.waitFor(() -> TestHome.listening(c));
		Properties action = new Properties();
		action.put("action", "stop");
		// Id "0" names the first server_list item, which is now on port c.
		action.put("id", "0");
		command("server_item_action", action);
		TestHome.waitFor(() -> !TestHome.listening(c));
		action.put("action", "start");
		command("server_item_action", action);
		TestHome.waitFor(() -> TestHome.listening(c));
	}

	@Test
	public void runsUnregisteredAndNoCodeRegistersIt() throws Exception {
		String home = TestHome.make(TestHome.item("FTP", TestHome.freePort()));
		new ServerStatus(true);
		assertEquals("5", ServerStatus.SG("max_max_users"));
		assertFalse(new Common().register("name", "mail@example.com", "ANY-CODE-1234"));
		assertFalse(ServerStatus.features_unlocked);
		Properties settings = (Properties) Common.CLONE(ServerStatus.server_settings);
		// Both raised values are expected to read back as "5" while features_unlocked is false.
		settings.put("max_max_users", "32768");
		settings.put("max_users", "100");
		command("setSettings", settings);
		assertEquals("5", ServerStatus.SG("max_max_users"));
		assertEquals("5", ServerStatus.SG("max_users"));
	}
}
