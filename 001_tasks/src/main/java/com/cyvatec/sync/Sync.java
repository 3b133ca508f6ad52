package com.cyvatec.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class Sync {
	public Sync(int p0, Properties p1, Properties p2, boolean p3, boolean p4) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Hashtable runningSyncs;

	public boolean addSyncItem(HashMap p0, ArrayList p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void log(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
