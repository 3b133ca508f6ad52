package branevik.gui.user;

import javax.swing.JPanel;

public class WebInterfacePanel extends JPanel {

}
