package branevik.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MessageWindow extends JFrame {
	public JLabel status = new JLabel();
	JLabel message = new JLabel();

	public MessageWindow(String msg, boolean showStatus) {
		setUndecorated(true);
		getContentPane().setLayout(null);
		message.setText(msg);
		message.setBounds(10, 10, 380, 25);
		status.setBounds(10, 40, 380, 25);
		status.setVisible(showStatus);
		getContentPane().add(message);
		getContentPane().add(status);
		setSize(400, 75);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((d.width - 400) / 2, (d.height - 75) / 2);
		setVisible(true);
	}
}
