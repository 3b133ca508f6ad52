package com.cyvatec.sync;

import com.cyvatec.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the prefs, and the syncs under "syncs" in them, in the file prefs.obj in the log folder.
 */
public class PrefsMonitor {
	static Properties prefs = null;

	public static synchronized Properties getPrefs() {
		if (prefs == null) {
			prefs = new Properties();
			File f = new File(Common.getLogDir() + "prefs.obj");
			if (f.exists()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
					prefs = (Properties) in.readObject();
					in.close();
				} catch (Exception e) {
					Common.debug(0, e);
				}
			}
		}
		return prefs;
	}

	public static synchronized void savePrefs() throws Exception {
		File f = new File(Common.getLogDir() + "prefs.obj");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f.getPath() + ".tmp"));
		out.writeObject(getPrefs());
		out.close();
		f.delete();
		new File(f.getPath() + ".tmp").renameTo(f);
	}

	public static Vector getSyncs() {
		Properties p = getPrefs();
		if (p.get("syncs") == null)
			p.put("syncs", new Vector());
		return (Vector) p.get("syncs");
	}

	/**
	 * The licence check: there is no key, so schedules never run.
	 */
	public static boolean isRegistered() {
		return false;
	}
}
