package branevik.handlers;

import branevik.server.RETR_handler;
import branevik.server.STOR_handler;
import branevik.server.ServerSession;
import branevik.server.VFS;
import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JPanel;

public class Common {
	public static Properties addCommand(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Properties addCommand(String p0, Object p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String all_but_last(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void change_name(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void checkForUpdate(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object CLONE(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertBraneVik3Users(String p0, String p1, String p2, String p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertFolderUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertOSXUsers(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertProFTPDGroups(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertProFTPDUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertRumpusUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertServUUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertWebStarUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void copyStreams(InputStream p0, Object p1, boolean p2, boolean p3) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static void debug(int p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void debug(int p0, Throwable p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public String decode_pass(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void deepClone(Properties p0, Object p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void deepClone(Vector p0, Vector p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean deepNotEquals(Properties p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void delete_user(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean do_search(String p0, String p1, boolean p2, int p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void do_sort(Vector p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void doSign(String p0, String p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static String dots(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String encode64(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String encode_pass(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean filter_check(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String format_bytes_short(long p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String format_time(long p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void get_user_group_list(Vector p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void get_user_group_list_props(Vector p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void getAllFileListing(Vector p0, String p1, int p2, boolean p3) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static Properties getConnectedSockets() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getPlugin(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties getPluginDefaultPrefs(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties getPluginPrefs(String p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public JPanel getPluginPrefsPanel(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties getPluginSettings(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getRegistrationAccess(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public ServerSocket getServerSocket(int p0, String p1, String p2, String p3, String p4, String p5, boolean p6) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public Socket getSock(URL p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public javax.net.ssl.SSLContext getSSLContext(String p0, String p1, String p2, String p3, boolean p4, boolean p5) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static Socket getSTORSocket(ServerSession p0, STOR_handler p1, Thread p2, String p3, boolean p4) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean haveWriteAccess() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void initSystemProperties(boolean p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String install_osx_service() {
		throw new UnsupportedOperationException("not yet");
	}

	public void install_windows_service() {
		throw new UnsupportedOperationException("not yet");
	}

	public void installOSXIntegration(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean isSymbolicLink(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void killSystemProperties() {
		throw new UnsupportedOperationException("not yet");
	}

	public static String last(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void loadPlugins(Properties p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Properties loadUser(String p0, String p1, boolean p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object loadVal(Vector p0, String p1, Object p2) {
		return loadVal(p0, p1, null, p2);
	}

	public static Object loadVal(Vector p0, String p1, String p2, Object p3) {
		// The chain runs defaults, parents..., user: the last holder of the key wins. A value not
		// found on the user (last entry) unchecks the panel's override checkbox (the first
		// component of its holder) and names the entry it comes from in its action command.
		Object val = p2;
		int found = -1;
		for (int x = p0.size() - 1; x >= 0 && found < 0; x--) {
			Properties p = (Properties) p0.elementAt(x);
			if (p != null && p.get(p1) != null) {
				val = p.get(p1);
				found = x;
			}
		}
		if (found < p0.size() - 1 && p3 instanceof Component && ((Component) p3).getParent() != null) {
			java.awt.Container holder = ((Component) p3).getParent();
			if (holder.getComponentCount() > 0 && holder.getComponent(0) instanceof javax.swing.JCheckBox) {
				javax.swing.JCheckBox cb = (javax.swing.JCheckBox) holder.getComponent(0);
				cb.setSelected(false);
				Properties source = (Properties) p0.elementAt(found < 0 ? 0 : found);
				cb.setActionCommand(source == null ? "default" : source.getProperty("username", "default"));
			}
		}
		return val;
	}

	public static boolean machine_is_linux() {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean machine_is_mac() {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean machine_is_unix() {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean machine_is_windows() {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean machine_is_x() {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean machine_is_x_10_5_plus() {
		throw new UnsupportedOperationException("not yet");
	}

	public static String makeBoundary() {
		throw new UnsupportedOperationException("not yet");
	}

	public static String makeBoundary(int p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void makeInheritanceUpperCase(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String migrateUsersVFS(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean OSXApp() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void OSXPermissionsDeny(Component p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void OSXPermissionsGrant() {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties pickAServer(Vector p0, String p1, String p2, boolean p3, Component p4) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Properties read_user_no_cache(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object readXMLObject(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object readXMLObject(URL p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void recurseDelete(String p0, boolean p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean register(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void remove_osx_service() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void remove_windows_service() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void removeAutoStartupOption() {
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOSXIntegration() {
		throw new UnsupportedOperationException("not yet");
	}

	public static String replace_str(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String send_mail(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, boolean p10, boolean p11, File[] p12) {
		throw new UnsupportedOperationException("not yet");
	}

	public void set_defaults(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setPluginSettings(Object p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public String setServerStatus(Properties p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean setup_admin_user(String p0, String p1, Properties p2, Vector p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void startMultiThreadZipper(VFS p0, RETR_handler p1, String p2, int p3, boolean p4, Vector p5) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static void updateObject(Object p0, Object p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void updateOSXInfo(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void updateOSXInfo(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String url_decode(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String url_encode(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String url_encode_all(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void write_user(String p0, String p1, Properties p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public void writeAdminUser(String p0, String p1, String p2, boolean p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public void writeXMLObject(String p0, Object p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
