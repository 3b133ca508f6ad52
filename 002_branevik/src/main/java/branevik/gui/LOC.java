package branevik.gui;

public class LOC {
	public static String G(String p0, String... p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
