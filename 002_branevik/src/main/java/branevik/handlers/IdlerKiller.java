package branevik.handlers;

import branevik.server.ServerSession;

public class IdlerKiller {
	public IdlerKiller(ServerSession p0, long p1, int p2, Thread p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public long last_activity;
}
