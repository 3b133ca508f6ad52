package branevik.gui;

public class HTMLEditorKit2 extends javax.swing.text.html.HTMLEditorKit {
	public HTMLEditorKit2(Preferences p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
