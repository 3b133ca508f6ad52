package branevik.server;

public class STOR_handler implements Runnable {
	public boolean active;

	public boolean die_now;

	public boolean inError;

	public String stop_message;

	public VFS_URL v;

	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
