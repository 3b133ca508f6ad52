package com.cyvatec;

import com.cyvatec.sync.SyncObj;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class Common {
	public static Vector logDisk;

	public static Vector logWindow;

	public static void append(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object CLONE(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void debug(int p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void debug(int p0, Throwable p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String decode_pass(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void doCommandNow(String p0, String p1, Properties p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String encode_pass(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String getLogDir() {
		throw new UnsupportedOperationException("not yet");
	}

	public static Date getNextRunDate(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static SyncObj getSyncObj(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String replace_str(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String url_decode(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String url_encode(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void waitCommand(Properties p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
