package branevik.gui.user;

import javax.swing.JPanel;

public class SettingsPanel extends JPanel {

}
