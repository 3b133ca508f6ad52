package branevik.gui;

import static org.junit.Assert.*;

import branevik.BraneVik;
import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import branevik.stubs.UpdateServer;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainFrameToolsTest {
	static String home;
	static MainFrame mf;

	@BeforeClass
	public static void start() throws Exception {
		home = TestHome.make();
		mf = GuiStartTest.startGui();
		TestHome.waitFor(() -> reports().server_info != null);
	}

	static Object field(String name) throws Exception {
		Field f = MainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(mf);
	}

	static Reports reports() {
		try {
			return (Reports) field("reports_panel_data");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks a choice in the open input dialog. */
	static void answer(Object choice) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				pane.setInputValue(choice);
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
	}

	@Test
	public void reportsShowRecordedTransfersAndResetStatsClearsThem() throws Exception {
		ServerStatus.st.init();
		Properties login = new Properties();
		login.put("user_name", "alice");
		login.put("user_ip", "10.0.0.7");
		login.put("success", "true");
		ServerStatus.st.add("login", login);
		Properties upload = (Properties) login.clone();
		upload.put("path", "/docs/");
		upload.put("name", "a.txt");
		upload.put("size", "2048");
		ServerStatus.st.add("upload", upload);
		Properties meta = new Properties();
		meta.put("note", "hi");
		meta.put("bad key", "no XML name");
		ServerStatus.st.insertMetaInfo(login.getProperty("SESSION_RID"), meta, upload.getProperty("TRANSFER_RID"));

		Reports r = reports();
		r.report_cmb.setSelectedIndex(1);
		assertEquals(1, r.report_table.getRowCount());
		assertEquals("alice", r.report_table.getValueAt(0, 2));
		assertEquals("/docs/a.txt", r.report_table.getValueAt(0, 4));
		assertEquals("2.0 KB", r.report_table.getValueAt(0, 5));
		r.report_cmb.setSelectedIndex(2);
		assertEquals("alice", r.report_table.getValueAt(0, 0));
		assertEquals("1", r.report_table.getValueAt(0, 1));
		assertEquals("1", r.report_table.getValueAt(0, 3));

		Properties save = Common.addCommand("save_stats");
		TestHome.waitFor(() -> save.getProperty("complete").equals("true"));
		assertTrue(new File(home + "backup/stats.XML").exists());
		Thread reset = new Thread(() -> mf.reset_stats());
		reset.start();
		TestHome.waitFor(() -> {
			answer("Reset Stats.");
			return !reset.isAlive();
		});
		TestHome.waitFor(() -> {
			r.refresh_btn.doClick();
			return r.report_table.getRowCount() == 0;
		});

		// the saved stats load again, the form field that can't be an XML name left out
		ServerStatus.st.init();
		r.report_cmb.setSelectedIndex(1);
		assertEquals(1, r.report_table.getRowCount());
		Properties transfer = (Properties) ((Vector) ((Properties) ServerStatus.server_info.get("stats")).get("transfers")).elementAt(0);
		assertEquals("{note=hi}", transfer.get("metaInfo").toString());
	}

	@Test
	public void manageServersAddsAnEntryTheServerComboShows() throws Exception {
		SwingUtilities.invokeLater(() -> mf.manage_servers_btn_actionPerformed(null));
		TestHome.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof ManageRemoteAdmin && w.isVisible())
					return true;
			return false;
		});
		ManageRemoteAdmin d = null;
		for (Window w : Window.getWindows())
			if (w instanceof ManageRemoteAdmin)
				d = (ManageRemoteAdmin) w;
		d.protocol_cmb.setSelectedItem("HTTPS");
		d.ip_field.setText("127.0.0.1");
		d.port_field.setText("8443");
		d.user_field.setText("admin");
		d.pass_field.setText("secret");
		d.add_btn.doClick();
		JComboBox cmb = (JComboBox) field("admin_server_cmb");
		assertEquals(2, cmb.getItemCount());
		assertEquals("HTTPS://admin:**************@127.0.0.1:8443/", cmb.getItemAt(1));
		Properties entry = (Properties) ((Vector) ServerStatus.server_settings.get("manage_servers")).elementAt(0);
		assertEquals("HTTPS://admin:secret@127.0.0.1:8443/", new Common().decode_pass(entry.getProperty("url")));
		d.servers_list.setSelectedIndex(0);
		d.remove_btn.doClick();
		assertEquals(1, cmb.getItemCount());
		d.close_btn.doClick();
	}

	@Test
	public void checkForUpdateReportsTheStandInVersion() throws Exception {
		int port = TestHome.freePort();
		UpdateServer server = new UpdateServer(port, "5.1", "<html><body>Reports by month</body></html>");
		ServerStatus.server_settings.put("update_url", "http://127.0.0.1:" + port + "/version5.html");
		mf.check_for_update(null);
		UpdateFrame f = null;
		for (Frame w : Frame.getFrames())
			if (w instanceof UpdateFrame)
				f = (UpdateFrame) w;
		UpdateFrame frame = f;
		TestHome.waitFor(() -> frame.status_label.getText().contains("5.1"));
		assertTrue(frame.notice.getText().contains("Reports by month"));
		frame.dispose();
		server.stop();

		// an unreachable update server announces nothing
		Properties p = new Properties();
		Common.checkForUpdate(p);
		assertEquals(ServerStatus.version_info_str, p.getProperty("version"));
		assertNotNull(p.get("error"));
	}
}
