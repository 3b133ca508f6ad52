package branevik.gui.user;

import javax.swing.JPanel;

public class TunnelsPanel extends JPanel {

}
