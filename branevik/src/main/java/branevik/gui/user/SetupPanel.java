package branevik.gui.user;

import branevik.gui.LOC;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The "Setup" section: UserManager5 stacks one holder per setting in it.
 */
public class SetupPanel extends JPanel {
	public SetupPanel() {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setBorder(new TitledBorder(LOC.G("Setup")));
		this.setPreferredSize(new Dimension(740, 30));
	}
}
