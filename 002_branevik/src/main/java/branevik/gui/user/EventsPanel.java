package branevik.gui.user;

import javax.swing.JPanel;

public class EventsPanel extends JPanel {

}
