package dorvavio;

import javax.swing.JPanel;

public class GUI extends JPanel {
	public static boolean allowExit;
}
