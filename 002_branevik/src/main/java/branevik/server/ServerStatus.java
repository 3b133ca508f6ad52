package branevik.server;

import branevik.handlers.PreviewWorker;
import java.awt.Component;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;

public class ServerStatus {
	public static Vector commandBuffer;

	public branevik.handlers.Common common_code;

	public static boolean features_unlocked;

	public static Properties globalSessionsActivity;

	public static SimpleDateFormat logDateFormat;

	public PreviewWorker preview;

	public static boolean remote_admin;

	public static Properties server_info;

	public static Properties server_settings;

	public static Stats st;

	public static String sub_version_info_str;

	public static Object syncRemoteAdmin;

	public static ServerStatus thisObj;

	public static String version_info_str;

	public static boolean BG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String change_vars_to_values(String p0, ServerSession p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void checkCrush5Expiration(boolean p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void checkServerGroups() {
		throw new UnsupportedOperationException("not yet");
	}

	public void hold_user_pointer(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean killUpdateFiles() {
		throw new UnsupportedOperationException("not yet");
	}

	public static String pickServerGroup(Component p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void remove_user(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void runAlerts(String p0, ServerSession p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void server_started(String p0, ServerSocket p1, int p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String SG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean siBG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void siPUT(String p0, Object p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String siSG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String strip_variables(String p0, ServerSession p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Vector VG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static class Stats {
		public void init() {
			throw new UnsupportedOperationException("not yet");
		}
		public void insertMetaInfo(String p0, Properties p1, String p2) {
			throw new UnsupportedOperationException("not yet");
		}
		public void stop() {
			throw new UnsupportedOperationException("not yet");
		}
	}
}
