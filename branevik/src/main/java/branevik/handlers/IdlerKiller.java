/*
 * Runs a daemon thread that checks once per second whether the session has been idle longer than
 * its timeout and, if so, logs a kick and kills the session. The thread stops once enabled is
 * false or the session's not_done flag is cleared; callers refresh last_activity to postpone the
 * timeout.
 */
package branevik.handlers;

import branevik.gui.LOC;
import branevik.server.ServerSession;
import java.util.Date;

/**
 * Ends a session that has been idle longer than its limit (in minutes).
 */
public class IdlerKiller implements Runnable {
	public long last_activity;
	public boolean enabled = true;
	ServerSession session;
	long timeout;
	Thread session_thread;

	public IdlerKiller(ServerSession session, long last_activity, double minutes, Thread session_thread) {
		this.session = session;
		this.last_activity = last_activity;
		// Converts minutes to milliseconds; for example, 1.5 minutes gives 90000.
		this.timeout = (long) (minutes * 60000);
		this.session_thread = session_thread;
		Thread t = new Thread(this);
		t.setName("IdlerKiller:" + session.uiSG("user_number"));
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		try {
			while (enabled && session.not_done) {
				Thread.sleep(1000);
				if (enabled && new Date().getTime() - last_activity > timeout) {
					session.add_log_formatted(LOC.G("Idle timeout reached, disconnecting."), "KICK");
					session.do_kill();
					// Interrupting the session's thread wakes it from any blocking wait after the
					// kill.
					if (session_thread != null)
						session_thread.interrupt();
					break;
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
