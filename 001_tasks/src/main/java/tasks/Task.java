package tasks;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class Task implements Runnable {
	public Task(Properties p0, Vector p1, Properties p2, Vector p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public Date d;

	public boolean debug;

	public Properties info;

	public Vector items;

	public Properties lastItem;

	public Vector newItems;

	public Properties prefs;

	public Thread thread;

	public Vector threads;

	public Vector getNewItems() {
		throw new UnsupportedOperationException("not yet");
	}

	public Task go() {
		throw new UnsupportedOperationException("not yet");
	}

	public Task go(Date p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void log(boolean p0, String p1, Object p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public void msg(Exception p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void msg(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String replace_vars(String p0, Vector p1, Properties p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public String replace_vars_line(String p0, Properties p1, Properties p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
