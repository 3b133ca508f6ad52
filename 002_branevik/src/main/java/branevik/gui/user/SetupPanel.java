package branevik.gui.user;

import javax.swing.JPanel;

public class SetupPanel extends JPanel {

}
