/*
 * A Swing panel that plots a rolling history of numeric samples as one-pixel vertical bars, newest
 * at the right edge, scaled to the largest sample, with a caption in the top-left corner. Callers
 * feed samples as strings through add, which trims the history and repaints; reset clears the
 * history and records the panel's current size.
 */
package branevik.handlers;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;
import javax.swing.JPanel;

public class GraphingObject extends JPanel {
	public Color bg_color = Color.white;
	public Color fg_color = Color.blue;
	public int obj_width = 0;
	public int obj_height = 0;
	Vector values = new Vector();
	String text = "";

	public GraphingObject(String text) {
		this.text = text;
	}

	public void add(String val) {
		try {
			values.addElement(Long.valueOf(val.trim()));
		} catch (NumberFormatException e) {
			// Unparsable input is stored as zero, so each call still adds one sample.
			values.addElement(Long.valueOf(0));
		}
		// Keeps at most one sample per pixel column, and at least one before layout, by dropping
		// the oldest.
		while (values.size() > Math.max(getWidth(), 1))
			values.removeElementAt(0);
		repaint();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void reset() {
		obj_width = (int) getSize().getWidth();
		obj_height = (int) getSize().getHeight();
		values.removeAllElements();
	}

	public void paintComponent(Graphics g) {
		g.setColor(bg_color);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Starting at 1 keeps the divisor non-zero when every sample is zero or the history is
		// empty.
		long max = 1;
		for (int x = 0; x < values.size(); x++)
			max = Math.max(max, ((Long) values.elementAt(x)).longValue());
		g.setColor(fg_color);
		int offset = getWidth() - values.size();
		for (int x = 0; x < values.size(); x++) {
			// The top 12 pixels are kept for the caption; for example, with height 112, max 50 and
			// value 25, the bar is 50 pixels tall.
			int h = (int) (((Long) values.elementAt(x)).longValue() * (getHeight() - 12) / max);
			g.drawLine(offset + x, getHeight(), offset + x, getHeight() - h);
		}
		g.drawString(text, 2, 10);
	}
}
