package branevik.server;

public class ServerBeat {
	public int clusteredServers;

	public boolean master;

	public int port;

	public boolean stop;

	public String vip;

	public String vip2;

	public void init(String p0, String p1, int p2, String p3, String p4, String p5) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void kill() {
		throw new UnsupportedOperationException("not yet");
	}

	public void startBeat() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
