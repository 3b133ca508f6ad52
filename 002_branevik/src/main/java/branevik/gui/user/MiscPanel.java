package branevik.gui.user;

import javax.swing.JPanel;

public class MiscPanel extends JPanel {

}
