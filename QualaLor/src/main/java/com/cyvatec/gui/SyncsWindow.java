package com.cyvatec.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The window the sync log is shown in (SyncsLogger feeds it).
 */
public class SyncsWindow extends JFrame {
	public static SyncsWindow thisObj;

	static final int maxLines = 5000;

	JTextArea logText = new JTextArea();
	JScrollPane logPane = new JScrollPane();

	public SyncsWindow() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		thisObj = this;
	}

	private void jbInit() throws Exception {
		this.setTitle(LOC.G("Syncs Log"));
		this.setBounds(100, 100, 600, 400);
		logText.setEditable(false);
		logText.setFont(new java.awt.Font("Monospaced", 0, 11));
		logPane.getViewport().add(logText, null);
		this.getContentPane().add(logPane, BorderLayout.CENTER);
	}

	/**
	 * Adds text to the log and returns the number of lines shown: past maxLines the oldest lines
	 * are dropped, so the count the caller keeps is the window's own.
	 */
	public long logToWindow(String txt, long lines) {
		final String s = txt.endsWith("\n") ? txt : txt + "\r\n";
		final long[] count = { lines };
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					logText.append(s);
					try {
						if (logText.getLineCount() - 1 > maxLines)
							logText.replaceRange("", 0, logText.getLineEndOffset(logText.getLineCount() - 1 - maxLines - 1));
					} catch (Exception e) {
					}
					logText.setCaretPosition(logText.getDocument().getLength());
					count[0] = logText.getLineCount() - 1;
				}
			});
		} catch (Exception e) {
		}
		return count[0];
	}
}
