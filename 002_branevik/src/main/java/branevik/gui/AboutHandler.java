package branevik.gui;

public class AboutHandler {
	public AboutHandler(MainFrame p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
