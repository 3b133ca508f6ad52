package branevik.gui.user;

import javax.swing.JPanel;

public class RestrictionsPanel extends JPanel {

}
