/*
 * Checks that a virtual address moves between two server processes. Each process runs in its own
 * network namespace, named from this JVM's pid, and a veth pair whose two ends are both called bv0
 * links them. Side A starts first and must take the address. Side B then joins on the same port,
 * and A must keep the address. Once A's process has exited, B must hold the address and A must
 * not. Both namespaces are deleted whatever the outcome.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.Assume;
import org.junit.Test;

/**
 * Two servers with a SERVERBEAT port, each in a network namespace of its own joined by a veth
 * pair (no real interface is touched; needs root).
 */
public class ServerBeatTest {
	static String ns = "bv" + ProcessHandle.current().pid();
	static String vip = "10.213.77.100";

	/**
	 * Returns the command's combined stdout and stderr, or null on a nonzero exit or any
	 * exception, so callers treat null as failure.
	 */
	static String run(String... cmd) {
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			return p.waitFor() == 0 ? out : null;
		} catch (Exception e) {
			return null;
		}
	}

	static boolean holds(String side) {
		String out = run("ip", "-n", ns + side, "-4", "addr");
		// The trailing slash requires the prefix length to follow, so an address that merely
		// begins with the same digits does not count.
		return out != null && out.contains(vip + "/");
	}

	static void waitFor(BooleanSupplier cond) throws Exception {
		// Polls every 100 ms for up to 1200 rounds, about two minutes, then asserts once more so a
		// timeout fails the test.
		for (int x = 0; x < 1200 && !cond.getAsBoolean(); x++)
			Thread.sleep(100);
		assertTrue(cond.getAsBoolean());
	}

	static Process start(String side, int port) throws Exception {
		run("ip", "-n", ns + side, "link", "set", "lo", "up");
		// Side A gets host 1 and side B host 2 on one /24, so the veth ends can reach each other.
		run("ip", "-n", ns + side, "addr", "add", "10.213.77." + (side.equals("A") ? 1 : 2) + "/24", "dev", "bv0");
		run("ip", "-n", ns + side, "link", "set", "bv0", "up");
		Properties item = TestHome.item("SERVERBEAT", port);
		item.put("vip", vip);
		item.put("vip2", "");
		item.put("adapter", "bv0");
		item.put("serverbeatEnabled", "true");
		return TestHome.javaIn(new String[] { "ip", "netns", "exec", ns + side }, TestHome.make(item), "branevik.BraneVik", "-d");
	}

	@Test
	public void theChildTakesTheVirtualIPWhenTheMasterStops() throws Exception {
		// Creating the first namespace doubles as the root check: if it fails, the test is skipped
		// rather than failed.
		Assume.assumeTrue(run("ip", "netns", "add", ns + "A") != null);
		Process a = null, b = null;
		try {
			assertNotNull(run("ip", "netns", "add", ns + "B"));
			assertNotNull(run("ip", "link", "add", "bv0", "netns", ns + "A", "type", "veth", "peer", "name", "bv0", "netns", ns + "B"));
			int port = TestHome.freePort();
			a = start("A", port);
			waitFor(() -> holds("A"));
			b = start("B", port);
			Thread.sleep(8000);
			assertTrue(holds("A") && !holds("B"));
			a.destroy();
			// Waiting for exit makes sure A has stopped before B's takeover is awaited.
			a.waitFor();
			waitFor(() -> holds("B") && !holds("A"));
		} finally {
			if (a != null)
				a.destroy();
			if (b != null)
				b.destroy();
			run("ip", "netns", "del", ns + "A");
			run("ip", "netns", "del", ns + "B");
		}
	}
}
