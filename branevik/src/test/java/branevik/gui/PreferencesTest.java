package branevik.gui;

import static org.junit.Assert.*;

import branevik.BraneVik;
import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import branevik.server.VFS_URL;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

public class PreferencesTest {
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Preferences prefs() {
		for (Window w : Window.getWindows())
			if (w instanceof Preferences && w.isVisible())
				return (Preferences) w;
		return null;
	}

	/**
	 * Answers the open dialogs: a list with the first answer it offers (else its offered choice),
	 * a text field with the first String, a file chooser with the first File; then OK.
	 */
	static void answer(Object... answers) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				Object[] offered = pane.getSelectionValues();
				Object value = offered == null ? null : pane.getInitialSelectionValue();
				for (int x = answers.length - 1; x >= 0; x--)
					if (offered == null ? answers[x] instanceof String : java.util.Arrays.asList(offered).contains(answers[x]))
						value = answers[x];
				TestHome.answer((JDialog) w, value, Integer.valueOf(JOptionPane.OK_OPTION));
			} else if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
				JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				for (Object a : answers)
					if (a instanceof File)
						chooser.setSelectedFile((File) a);
				chooser.approveSelection();
			}
	}

	/** Runs the action as the window's event would, answering every dialog it opens. */
	static void click(Runnable action, Object... answers) throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			action.run();
			done.set(true);
		});
		TestHome.waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> answer(answers));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return done.get();
		});
	}

	/** Runs in its own JVM: the settings a new start loads. */
	public static void main(String[] args) throws Exception {
		new ServerStatus(true);
		System.out.println("max_users=" + ServerStatus.SG("max_users"));
		System.exit(0);
	}

	@Test
	public void addAPortChangeMaxUsersAndMakeAFileKey() throws Exception {
		int ftp = TestHome.freePort(), added = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp));
		new File(home + "files").mkdirs();
		new File(home + "keys").mkdirs();
		MainFrame mf = GuiStartTest.startGui();
		TestHome.addUser("pat", "pw", home + "files", "(read)(write)(view)(resume)", "ftp");

		SwingUtilities.invokeLater(() -> mf.show_preferences());
		TestHome.waitFor(() -> prefs() != null);
		Preferences p = prefs();
		JList servers = (JList) field(p, "server_list");
		// an empty port is taken as 21 (removed again: nothing here may listen there)
		click(p.add_server_button::doClick, "");
		assertEquals("ftp://lookup:21/", servers.getModel().getElementAt(1));
		servers.setSelectedIndex(1);
		p.remove_server.doClick();
		click(p.add_server_button::doClick, "" + added);
		assertEquals(2, servers.getModel().getSize());
		((JTextField) field(p, "max_users_field")).setText("4");
		((JTextField) field(p, "fileEncryptionKey")).setText(home + "keys/");
		((AbstractButton) field(p, "fileEncryption_cb")).setSelected(true);
		click(((AbstractButton) field(p, "generateFileEncryptionKey_button"))::doClick);
		assertTrue(new File(home + "keys/BraneVik.key").exists());
		SwingUtilities.invokeAndWait(() -> p.ok_button.doClick());

		TestHome.waitFor(() -> TestHome.listening(added));
		JList info = (JList) field(mf, "server_list");
		TestHome.waitFor(() -> info.getModel().getSize() == 2 && info.getModel().getElementAt(1).toString().contains(added + "/ is running"));
		assertEquals("4", ServerStatus.SG("max_users"));

		// an upload is stored encrypted with the key
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", added);
		assertTrue(c.login("pat", "pw"));
		c.enterLocalPassiveMode();
		assertTrue(c.storeFile("/files/secret.txt", new ByteArrayInputStream("plain text".getBytes())));
		c.disconnect();
		assertTrue(new String(Files.readAllBytes(new File(home + "files/secret.txt").toPath())).startsWith(VFS_URL.encryptedNote));

		// Quit saves the settings; the next start has them
		Properties save = Common.addCommand("save_server_settings");
		TestHome.waitFor(() -> save.getProperty("complete").equals("true"));
		Process next = TestHome.java(home, PreferencesTest.class.getName());
		next.waitFor();
		assertTrue(new String(Files.readAllBytes(new File(home + "out.log").toPath())).contains("max_users=4"));
	}
}
