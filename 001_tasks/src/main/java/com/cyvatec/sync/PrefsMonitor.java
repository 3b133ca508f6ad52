package com.cyvatec.sync;

import java.util.Properties;
import java.util.Vector;

public class PrefsMonitor {
	public static Properties getPrefs() {
		throw new UnsupportedOperationException("not yet");
	}

	public static Vector getSyncs() {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean isRegistered() {
		throw new UnsupportedOperationException("not yet");
	}
}
