/*
 * Drives the running GUI through real FTP sessions on a local port and checks what it shows. start
 * builds a home with one FTP listener and the user "sam", then opens the main frame; login gives
 * each step a fresh connected client. The graph and list helpers search the live Swing components,
 * and every check polls through TestHome.waitFor because the panels update on their own time.
 * Tests run in name order, so the ban in b comes after a's transfers.
 */
package branevik.gui;

import static org.junit.Assert.*;

import branevik.BraneVik;
import branevik.TestHome;
import branevik.handlers.GraphingObject;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The ban of 127.0.0.1 stays: it runs last, in this class of its own. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionsTest {
	/**
	 * Picked once for the class; login and the bare connection at the end of b both use it.
	 */
	static int ftp;
	static MainFrame mf;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp));
		new File(home + "files").mkdirs();
		mf = GuiStartTest.startGui();
		TestHome.addUser("sam", "pw", home + "files", "(read)(write)(view)(resume)(delete)", "ftp");
	}

	static FTPClient login() throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("sam", "pw"));
		c.enterLocalPassiveMode();
		c.setFileType(FTP.BINARY_FILE_TYPE);
		return c;
	}

	/**
	 * Depth-first search: the first GraphingObject with the given name wins, and the result is
	 * null when none is found.
	 */
	static GraphingObject graph(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof GraphingObject && name.equals(child.getName()))
				return (GraphingObject) child;
			GraphingObject g = child instanceof Container ? graph((Container) child, name) : null;
			if (g != null)
				return g;
		}
		return null;
	}

	/**
	 * Any failure here, such as a null graph or a missing field, counts as nothing shown yet, so
	 * waitFor keeps polling.
	 */
	static boolean graphShows(String name) {
		try {
			java.lang.reflect.Field f = GraphingObject.class.getDeclaredField("values");
			f.setAccessible(true);
			for (Object v : (Vector) f.get(graph(mf, name)))
				if (((Long) v).longValue() > 0)
					return true;
		} catch (Exception e) {
		}
		return false;
	}

	@Test
	public void a_reportsAndGraphsShowTheTransfersAndResetClearsThem() throws Exception {
		JTabbedPane tabs = (JTabbedPane) PreferencesTest.field(mf, "server_info_tabs");
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Graphs")));
		// Waits until the graph is found and has been given a width before any traffic is sent.
		TestHome.waitFor(() -> graph(mf, "current_upload_speed") != null && graph(mf, "current_upload_speed").getWidth() > 0);
		FTPClient c = login();
		// Stored and then read back, which should give the two report rows checked below.
		byte[] data = new byte[400000];
		assertTrue(c.storeFile("/files/big.bin", new ByteArrayInputStream(data)));
		assertTrue(c.retrieveFile("/files/big.bin", new ByteArrayOutputStream()));
		TestHome.waitFor(() -> graphShows("current_upload_speed") && graphShows("current_download_speed") && graphShows("users_connected"));
		c.disconnect();

		Reports r = (Reports) PreferencesTest.field(mf, "reports_panel_data");
		TestHome.waitFor(() -> {
			// Reselects the report on each poll; two rows are expected, one for the store and one
			// for the retrieve.
			r.report_cmb.setSelectedIndex(1);
			return r.report_table.getRowCount() == 2;
		});
		assertEquals("/files/big.bin", r.report_table.getValueAt(0, 4));
		PreferencesTest.click(mf::reset_stats);
		TestHome.waitFor(() -> {
			r.refresh_btn.doClick();
			return r.report_table.getRowCount() == 0;
		});
	}

	/**
	 * Returns the first entry whose text contains "sam", or -1 when there is none, so the waits
	 * can watch the session appear and disappear.
	 */
	static int row(JList list) {
		for (int x = 0; x < list.getModel().getSize(); x++)
			if (list.getModel().getElementAt(x).toString().contains("sam"))
				return x;
		return -1;
	}

	@Test
	public void b_kickEndsTheSessionAndBanRefusesTheNextLogin() throws Exception {
		JTabbedPane tabs = (JTabbedPane) PreferencesTest.field(mf, "info_tabs");
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("User Info")));
		JList users = (JList) PreferencesTest.field(mf, "user_list");
		FTPClient c = login();
		TestHome.waitFor(() -> row(users) >= 0);
		users.setSelectedIndex(row(users));
		PreferencesTest.click(() -> mf.Kick_btn_actionPerformed(null));
		// The kicked session shows up as a failed NOOP or as an exception on the old connection.
		TestHome.waitFor(() -> {
			try {
				return !c.sendNoOp();
			} catch (Exception e) {
				return true;
			}
		});
		TestHome.waitFor(() -> row(users) < 0);

		FTPClient c2 = login();
		TestHome.waitFor(() -> row(users) >= 0);
		users.setSelectedIndex(row(users));
		PreferencesTest.click(() -> mf.bankick_btn_actionPerformed(null));
		TestHome.waitFor(() -> {
			try {
				return !c2.sendNoOp();
			} catch (Exception e) {
				return true;
			}
		});
		// A bare client is used here because login asserts success, and this login must be
		// refused.
		FTPClient c3 = new FTPClient();
		c3.connect("127.0.0.1", ftp);
		assertFalse(c3.login("sam", "pw"));
	}
}
