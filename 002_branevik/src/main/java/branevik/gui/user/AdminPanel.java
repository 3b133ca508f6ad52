package branevik.gui.user;

import javax.swing.JPanel;

public class AdminPanel extends JPanel {

}
