package com.cyvatec.sync;

import java.util.Vector;

public class SyncsMonitor {
	public static Vector getActiveSyncs() {
		throw new UnsupportedOperationException("not yet");
	}
}
