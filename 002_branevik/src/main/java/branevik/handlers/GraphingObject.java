package branevik.handlers;

import java.awt.Color;
import javax.swing.JPanel;

public class GraphingObject extends JPanel {
	public GraphingObject(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Color bg_color;

	public Color fg_color;

	public int obj_height;

	public int obj_width;

	public void add(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getText() {
		throw new UnsupportedOperationException("not yet");
	}

	public void reset() {
		throw new UnsupportedOperationException("not yet");
	}

	public void setText(String p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
