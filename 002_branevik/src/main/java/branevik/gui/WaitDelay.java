package branevik.gui;

public class WaitDelay {
	public WaitDelay(boolean p0, int p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
