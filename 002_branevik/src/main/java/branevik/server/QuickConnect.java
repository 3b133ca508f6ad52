package branevik.server;

import java.net.Socket;
import java.util.Properties;

public class QuickConnect implements Runnable {
	public QuickConnect(Server p0, ServerStatus p1, int p2, Socket p3, String p4, String p5, Properties p6, Properties p7) {
		throw new UnsupportedOperationException("not yet");
	}

	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
