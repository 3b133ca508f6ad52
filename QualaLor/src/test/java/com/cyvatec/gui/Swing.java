/*
 * Test helpers that drive Swing panels as a user would. show puts a panel in a visible frame, and
 * find searches the component tree depth first by predicate or by type and text. click presses a
 * button later on the event thread, and answer waits for an option-pane dialog, fills it in and
 * presses its first button. Clicks are queued rather than run at once, so answer can then deal
 * with any modal dialog the click opens.
 */
package com.cyvatec.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the panels as a user would: finds components by type and text, answers dialogs.
 */
class Swing {
	static JFrame show(final Container panel) throws Exception {
		// A one-element array lets the lambda on the event thread hand back the frame it creates.
		final JFrame[] f = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			f[0] = new JFrame();
			f[0].getContentPane().add(panel);
			f[0].setSize(600, 600);
			f[0].setVisible(true);
		});
		return f[0];
	}

	/**
	 * A null text matches any component of the type. Otherwise the text is compared with the
	 * button text, the label text, or the tooltip. A component that is none of these and not a
	 * JComponent fails the cast when text is given.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		return type.cast(find(c, (Component child) -> type.isInstance(child) && (text == null || text.equals(child instanceof AbstractButton ? ((AbstractButton) child).getText() : child instanceof JLabel ? ((JLabel) child).getText() : ((JComponent) child).getToolTipText()))));
	}

	/**
	 * Searches depth first and returns null on no match. A match inside a subtree is searched for
	 * twice.
	 */
	static Component find(Container c, Predicate<Component> match) {
		for (Component child : c.getComponents()) {
			if (match.test(child))
				return child;
			if (child instanceof Container && find((Container) child, match) != null)
				return find((Container) child, match);
		}
		return null;
	}

	/**
	 * invokeLater returns at once, so a modal dialog opened by the click cannot block the caller.
	 * A button that is not found makes b null, and the NullPointerException comes later on the
	 * event thread.
	 */
	static void click(Container c, String text) {
		final AbstractButton b = find(c, AbstractButton.class, text);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/**
	 * Waits for an option pane dialog, types input into it (if not null), presses its first
	 * button (OK) and returns the message it showed.
	 */
	static String answer(final String input) throws Exception {
		// Polls the windows every 100 ms up to 1200 times, about two minutes, before failing.
		for (int i = 0; i < 1200; i++) {
			for (Window w : Window.getWindows()) {
				final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((Container) w, JOptionPane.class, null) : null;
				if (pane == null)
					continue;
				SwingUtilities.invokeAndWait(() -> {
					if (input != null)
						find(pane, JTextField.class, null).setText(input);
					// Presses the first JButton found depth first in the pane.
					find(pane, JButton.class, null).doClick();
				});
				// The string concatenation turns a null message into "null" instead of throwing.
				return "" + pane.getMessage();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog shown");
	}
}
