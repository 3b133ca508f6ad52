package branevik.gui;

public class PreferencesHandler {
	public PreferencesHandler(MainFrame p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
