package com.cyvatec.sync;

import java.util.Properties;

public class SyncCopier {
	public static String runSync(Properties p0, boolean p1, boolean p2, boolean p3) {
		throw new UnsupportedOperationException("not yet");
	}
}
