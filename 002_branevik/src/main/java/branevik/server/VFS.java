package branevik.server;

import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public class VFS {
	public VFS() {
		throw new UnsupportedOperationException("not yet");
	}

	public VFS(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public long cacheLife;

	public Properties cacheList;

	public Properties cacheListStamp;

	public branevik.handlers.Common common_code;

	public Properties connectionCache;

	public Vector homes;

	public Vector opennedFiles;

	public Properties user;

	public Properties userProperties;

	public void addFolder(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void addItem(String p0, String p1, String p2, String p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public String addPriv(String p0, String p1, int p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public void disconnect() {
		throw new UnsupportedOperationException("not yet");
	}

	public Object doCommand(String p0, Properties p1, boolean p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static void doCopy(VFS p0, VFS p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void free() {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties get_item(String p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties get_item_or_vitem(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties get_item_parent(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getHome() {
		throw new UnsupportedOperationException("not yet");
	}

	public InputStream getInputStream(String p0, long p1, boolean p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void getListing(Vector p0, String p1, boolean p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public Object getOutputStream(String p0, long p1, boolean p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public Object getPermission0() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getPriv(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getPrivPath(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isReal(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void reset() {
		throw new UnsupportedOperationException("not yet");
	}

	public void updatePrivpath(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
