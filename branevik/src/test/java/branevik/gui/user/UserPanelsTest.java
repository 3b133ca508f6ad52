/*
 * Tests user setting panels on their own, without the user manager window, each wrapped with an
 * override checkbox the way the window does. A panel loads from a Vector chain of Properties,
 * defaults first and the user last, and saves into a Properties. The tests check which level a
 * value comes from and that every key a panel reads is saved back and reloads unchanged. They also
 * check that day, hour and IP range formats survive, and how the virtual folder tree turns
 * selected rows into paths.
 */
package branevik.gui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import branevik.gui.user.misc.*;
import branevik.gui.user.restrictions.*;
import branevik.gui.user.settings.*;
import branevik.gui.user.setup.AutoSetPass;
import branevik.gui.user.setup.FilesFolders;
import branevik.gui.user.setup.VFSLinking;
import branevik.gui.user.tunnels.Tunnel;
import branevik.gui.user.webinterface.IndexHtml;
import branevik.gui.user.webinterface.SSI;
import branevik.gui.user.webinterface.VirtualDomains;
import branevik.gui.user.webinterface.WebDirListings;
import branevik.server.ServerStatus;

import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.Test;

public class UserPanelsTest {
	/** Wraps a panel the way UserManager5.addItem does: override checkbox first, checked. */
	static JCheckBox hold(JPanel panel) {
		JPanel holder = new JPanel();
		JCheckBox cb = new JCheckBox();
		cb.setSelected(true);
		holder.add(cb);
		holder.add(panel);
		return cb;
	}

	static Properties props(String... kv) {
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
		// the last key.
		Properties p = new Properties();
		for (int x = 0; x < kv.length; x += 2)
			p.put(kv[x], kv[x + 1]);
		return p;
	}

	static Vector chain(Object... items) {
		Vector v = new Vector();
		for (int x = 0; x < items.length; x++)
			v.addElement(items[x]);
		return v;
	}

	/**
	 * save writes into the given object, so a fresh Properties shows exactly the keys one panel
	 * writes.
	 */
	static Properties saved(GuiInterface gg) {
		Properties p = new Properties();
		gg.save(p);
		return p;
	}

	@Test
	public void inheritedValueUnchecksOverrideAndOwnValueKeepsIt() {
		Properties defaults = props("username", "default", "max_login_time", "0", "macbinary_enabled", "false", "macbinary_always_enabled", "false", "macbinary_always_disabled", "true");
		Properties parent = props("username", "PARENT", "max_login_time", "30");
		Properties user = props("username", "bob");
		// Defaults come first and the user last; a value comes from the nearest level that has it,
		// here PARENT before the defaults.
		Vector chain = chain(defaults, parent, user);

		MaxLoginTime time = new MaxLoginTime();
		JCheckBox cb = hold(time);
		time.load(chain);
		// The user has no max_login_time, so 30 comes from PARENT, the override is unchecked, and
		// the action command names the level the value came from.
		assertEquals("30", saved(time).get("max_login_time"));
		assertFalse(cb.isSelected());
		assertEquals("PARENT", cb.getActionCommand());

		// With a value of its own, the user's 45 wins over PARENT and the override stays checked.
		user.put("max_login_time", "45");
		cb.setSelected(true);
		time.load(chain);
		assertEquals("45", saved(time).get("max_login_time"));
		assertTrue(cb.isSelected());

		// The macbinary keys exist only in the defaults, so the source is named default and all
		// three keys are saved as they are.
		MacBinary mac = new MacBinary();
		cb = hold(mac);
		mac.load(chain);
		assertFalse(cb.isSelected());
		assertEquals("default", cb.getActionCommand());
		assertEquals(props("macbinary_enabled", "false", "macbinary_always_enabled", "false", "macbinary_always_disabled", "true"), saved(mac));
	}

	/**
	 * A key no panel saves is erased from the user, so save must write every key load reads, and
	 * what it writes must load back to the same values.
	 */
	@Test
	public void everyPanelSavesEveryKeyItReads() {
		ServerStatus.server_settings = new Properties();
		final Set read = new TreeSet();
		// Every get is recorded and answers 1, so each key a panel asks the defaults for is found
		// and its name collected.
		Properties defaults = new Properties() {
			public synchronized Object get(Object key) {
				read.add(key);
				return "1";
			}
		};
		JPanel[] panels = { new AutoSetPass(), new VFSLinking(), new MaxLoginTime(), new MaxIdleTime(), new MaxUploadSpeed(), new MaxDownloadSpeed(), new MinimumDownloadSpeed(),
				new MaxUploadIndividualFileSize(), new MaxUploadAmountPerSession(), new MaxUploadAmountPerDay(), new MaxUploadAmountPerMonth(), new MaxDownloadAmountPerSession(),
				new MaxDownloadAmountPerDay(), new MaxDownloadAmountPerMonth(), new DisablePartialDownloads(), new AS2Encryption(), new AS3Allowed(), new ExpirePassword(),
				new MaxLoginsPerUniqueIp(), new IgnoreServerMaxConnections(), new DayOfWeekConnect(), new HoursOfTheDayConnect(), new IpRestrictions(), new RequireEncryption(),
				new ClientSslCert(), new VirtualDomains(), new WebDirListings(), new SSI(), new IndexHtml(), new Tunnel(), new MacBinary(), new WelcomeMessage(), new CharEncoding(),
				new Posix(), new Timezone(), new UploadFileExtension(), new FilenameFilters(), new Notes() };
		for (int x = 0; x < panels.length; x++) {
			GuiInterface gg = (GuiInterface) panels[x];
			String name = panels[x].getClass().getName();
			// Each panel gets its checkbox holder before load, since load sets that checkbox.
			hold(panels[x]);
			read.clear();
			gg.load(chain(defaults, props("username", "bob")));
			Properties first = saved(gg);
			assertFalse(name, read.isEmpty());
			// The keys asked of the defaults must equal the keys saved; for example, a panel that
			// reads max_idle_time must also write max_idle_time.
			assertEquals(name, read, new TreeSet(first.keySet()));
			assertTrue(name, gg.getKeywords().length() > 0);
			// The saved values, loaded back as the user's own, must save to the same Properties.
			Properties user = (Properties) first.clone();
			user.put("username", "bob");
			gg.load(chain(defaults, user));
			assertEquals(name, first, saved(gg));
		}
	}

	@Test
	public void rangesAndDaysKeepTheirFormat() {
		Properties range = props("type", "D", "start_ip", "10.0.0.1", "stop_ip", "10.0.0.9");
		// day_of_week_allow and hours_of_day_allow must come back as the same strings, and
		// ip_restrictions is a Vector of range Properties.
		Properties user = props("username", "bob", "day_of_week_allow", "27", "hours_of_day_allow", "8,17");
		user.put("ip_restrictions", chain(range));
		DayOfWeekConnect days = new DayOfWeekConnect();
		HoursOfTheDayConnect hours = new HoursOfTheDayConnect();
		IpRestrictions ips = new IpRestrictions();
		GuiInterface[] panels = { days, hours, ips };
		Properties all = new Properties();
		for (int x = 0; x < panels.length; x++) {
			hold((JPanel) panels[x]);
			panels[x].load(chain(new Properties(), user));
			// All three panels save into one Properties, so none of them may overwrite another's
			// keys.
			panels[x].save(all);
		}
		assertEquals("27", all.get("day_of_week_allow"));
		assertEquals("8,17", all.get("hours_of_day_allow"));
		assertEquals(chain(range), all.get("ip_restrictions"));
		// the saved list is a copy: editing the panel later leaves the user as it was
		assertTrue(all.get("ip_restrictions") != user.get("ip_restrictions"));
	}

	@Test
	public void virtualListingRowsGivePathsWithFoldersEndingInSlash() {
		FilesFolders folders = new FilesFolders();
		Vector listing = chain(props("name", "docs", "type", "DIR"), props("name", "x.txt", "type", "FILE"));
		// Rows are listed under /a/; getSelectionPath joins that parent path with the selected
		// name.
		folders.virtual_tree.refresh(listing, "/a/");
		folders.virtual_tree.select("x.txt");
		assertEquals("x.txt", folders.virtual_tree.getSelectionItem());
		assertEquals("/a/x.txt", folders.virtual_tree.getSelectionPath());
		folders.virtual_tree.select("docs");
		// Selecting docs adds to the selection instead of replacing it, and the folder's path ends
		// in a slash.
		assertArrayEquals(new String[] { "/a/docs/", "/a/x.txt" }, folders.virtual_tree.getSelectionPaths());
		folders.virtual_tree.clearSelection();
		// With nothing selected, getSelectionPaths returns null rather than an empty array.
		assertEquals(null, folders.virtual_tree.getSelectionPaths());
	}
}
