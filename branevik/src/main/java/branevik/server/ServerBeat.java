package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Virtual IP fail-over between servers (a SERVERBEAT port). The master holds the virtual IPs (vip,
 * and vip2 when given) on the adapter and beats once a second to every other server (child)
 * connected to it on vip:port. A child that loses the beat, and finds no master on a second try,
 * takes the IPs over. A stopped master gives the IPs up.
 */
public class ServerBeat implements Runnable {
	public int clusteredServers = 0;

	public boolean master = false;

	public int port;

	public boolean stop = false;

	public String vip;

	public String vip2;

	String ifconfig;
	String netmask;
	String adapter;
	ServerSocket listener = null;
	Vector children = new Vector();

	public void init(String vip, String vip2, int port, String ifconfig, String netmask, String adapter) throws Exception {
		this.vip = vip.trim();
		this.vip2 = vip2 == null ? "" : vip2.trim();
		this.port = port;
		this.ifconfig = ifconfig;
		this.netmask = netmask;
		this.adapter = adapter;
	}

	/**
	 * Stops being master: closes the beat port and takes the virtual IPs off the adapter.
	 */
	public void kill() {
		master = false;
		try {
			if (listener != null)
				listener.close();
		} catch (Exception e) {
		}
		while (children.size() > 0)
			try {
				((Socket) children.remove(0)).close();
			} catch (Exception e) {
			}
		setIP(vip, 1, false);
		if (!vip2.equals(""))
			setIP(vip2, 2, false);
	}

	public void startBeat() throws Exception {
		Thread t = new Thread(this);
		t.setName("ServerBeat:" + vip + ":" + port);
		t.setDaemon(true);
		t.start();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				if (master)
					kill();
			}
		}));
	}

	public void run() {
		int misses = 0;
		while (!stop) {
			if (follow()) {
				misses = 0;
			} else if (++misses > 1) {
				lead();
			} else {
				try {
					Thread.sleep(500 + (long) (Math.random() * 2000));
				} catch (Exception e) {
				}
			}
		}
		kill();
	}

	/**
	 * As a child: follows the master's beat on vip:port. False when no master answered.
	 */
	boolean follow() {
		Socket sock = new Socket();
		try {
			sock.connect(new InetSocketAddress(vip, port), 2000);
			sock.setSoTimeout(3000);
			InputStream in = sock.getInputStream();
			int count = 0;
			while (!stop && (count = in.read()) >= 0)
				clusteredServers = count;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				sock.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * As the master: holds the virtual IPs and beats (the cluster's size) to the children until
	 * stopped.
	 */
	void lead() {
		try {
			if (!setIP(vip, 1, true) || (!vip2.equals("") && !setIP(vip2, 2, true)))
				throw new Exception(LOC.G("ServerBeat: could not add the virtual IP to $0", adapter));
			listener = new ServerSocket(port, 50, InetAddress.getByName(vip));
			master = true;
			clusteredServers = 1;
			Common.debug(0, LOC.G("ServerBeat: master for $0", vip + ":" + port));
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						while (master)
							children.addElement(listener.accept());
					} catch (Exception e) {
					}
				}
			});
			t.setName("ServerBeat:children");
			t.setDaemon(true);
			t.start();
			while (!stop) {
				for (int x = children.size() - 1; x >= 0; x--)
					try {
						((Socket) children.elementAt(x)).getOutputStream().write(Math.min(children.size() + 1, 255));
					} catch (Exception e) {
						((Socket) children.remove(x)).close();
					}
				clusteredServers = children.size() + 1;
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			Common.debug(1, e);
			try {
				Thread.sleep(1000);
			} catch (Exception ee) {
			}
		}
		kill();
	}

	/**
	 * Adds (up) or removes a virtual IP with the system's tool: netsh on Windows, ifconfig alias on
	 * OS X, an adapter:n alias elsewhere.
	 */
	boolean setIP(String ip, int n, boolean up) {
		String[] cmd;
		if (ifconfig.equals("netsh"))
			cmd = up ? new String[] { "netsh", "interface", "ip", "add", "address", adapter, ip, netmask } : new String[] { "netsh", "interface", "ip", "delete", "address", adapter, ip };
		else if (Common.machine_is_x())
			cmd = up ? new String[] { ifconfig, adapter, "alias", ip, "netmask", netmask } : new String[] { ifconfig, adapter, "-alias", ip };
		else
			cmd = up ? new String[] { ifconfig, adapter + ":" + n, ip, "netmask", netmask, "up" } : new String[] { ifconfig, adapter + ":" + n, "down" };
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = "";
			while ((line = in.readLine()) != null)
				Common.debug(2, "ServerBeat:" + line);
			return p.waitFor() == 0;
		} catch (Exception e) {
			Common.debug(1, e);
			return false;
		}
	}
}
