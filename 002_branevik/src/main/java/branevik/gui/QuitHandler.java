package branevik.gui;

public class QuitHandler {
	public QuitHandler(MainFrame p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
