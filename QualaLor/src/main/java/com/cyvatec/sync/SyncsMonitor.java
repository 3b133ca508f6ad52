package com.cyvatec.sync;

import java.util.Vector;

/**
 * The status Properties of the syncs that ran, one per sync id, the latest last.
 */
public class SyncsMonitor {
	static Vector activeSyncs = new Vector();

	public static Vector getActiveSyncs() {
		return activeSyncs;
	}
}
