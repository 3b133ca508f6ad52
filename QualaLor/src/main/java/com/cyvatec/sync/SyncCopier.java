package com.cyvatec.sync;

import com.cyvatec.Common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class SyncCopier {
	/**
	 * Runs one sync: every file under the source path (each line of it for a "merge" sync) that
	 * the destination lacks, or has with another size or an older date, is copied there, and
	 * missing folders are made. Options "compareSizes" and "compareDates" ("true" by default)
	 * choose what counts as changed. A copy gets its source's date. With preview (never for a
	 * scheduled run) the log only says what would be copied. The run's status goes to
	 * SyncsMonitor; the result is "" or the errors.
	 */
	public static String runSync(Properties sync, boolean scheduled, boolean append, boolean preview) {
		String id = sync.getProperty("id", sync.getProperty("name", ""));
		synchronized (Sync.runningSyncs) {
			if (Sync.runningSyncs.containsKey(id))
				return "Sync ignored since it was already running.";
			Sync.runningSyncs.put(id, new Date());
		}
		Properties status = new Properties();
		status.put("status_id", id);
		status.put("status_name", sync.getProperty("name", ""));
		status.put("status_start", "" + new Date());
		Vector active = SyncsMonitor.getActiveSyncs();
		synchronized (active) {
			for (int x = active.size() - 1; x >= 0; x--)
				if (((Properties) active.elementAt(x)).getProperty("status_id", "").equals(id))
					active.removeElementAt(x);
			active.addElement(status);
		}
		Sync s = new Sync(1, sync, status, append, preview && !scheduled);
		try {
			copy(sync, s, status);
		} catch (Exception e) {
			Common.debug(1, e);
			error(s, status, "" + e);
		} finally {
			status.put("status_end", "" + new Date());
			Sync.runningSyncs.remove(id);
		}
		return status.getProperty("status_error", "");
	}

	static void error(Sync s, Properties status, String msg) {
		status.put("status_error", (status.getProperty("status_error", "") + " " + msg).trim());
		s.log("1", "ERROR: " + msg);
	}

	static String url(Properties p, String path) {
		if (p.getProperty("protocol", "file").equalsIgnoreCase("file"))
			return "file://" + path;
		return p.getProperty("protocol") + "://" + Common.url_encode(p.getProperty("username", "")) + ":" + Common.url_encode(Common.decode_pass(p.getProperty("password", ""))) + "@" + p.getProperty("serverIP") + ":" + p.getProperty("serverPort") + path;
	}

	static Vector paths(Properties p, boolean all) throws Exception {
		Vector v = new Vector();
		BufferedReader br = new BufferedReader(new StringReader(p.getProperty("path", "/")));
		String line = null;
		while ((line = br.readLine()) != null && (all || v.size() == 0)) {
			line = line.trim().replace('\\', '/');
			if (line.equals(""))
				continue;
			v.addElement(line.endsWith("/") ? line : line + "/");
		}
		return v;
	}

	static void copy(Properties sync, Sync s, Properties status) throws Exception {
		Properties src = (Properties) sync.get("source");
		Properties dst = (Properties) sync.get("destination");
		Properties options = (Properties) sync.get("options");
		if (options == null)
			options = new Properties();
		Properties syncType = (Properties) sync.get("syncType");
		boolean merge = syncType != null && syncType.getProperty("syncType", "").equals("merge");
		boolean compareSizes = options.getProperty("compareSizes", "true").equals("true");
		boolean compareDates = options.getProperty("compareDates", "true").equals("true");

		String dstPath = paths(dst, false).elementAt(0).toString();
		String dstUrl = url(dst, dstPath);
		SyncObj dstObj = Common.getSyncObj(dstUrl);
		try {
			if (!s.preview)
				dstObj.mkdir(dstUrl, new Date().getTime());
			ArrayList dstList = new ArrayList();
			dstObj.getList(dstUrl, dstPath, dstList, s, 999, false, false);
			HashMap dstItems = new HashMap();
			for (int x = 0; x < dstList.size(); x++)
				dstItems.put(((HashMap) dstList.get(x)).get("relativePath"), dstList.get(x));

			long files = 0;
			long bytes = 0;
			Vector srcPaths = paths(src, merge);
			for (int xx = 0; xx < srcPaths.size(); xx++) {
				String srcPath = srcPaths.elementAt(xx).toString();
				String srcUrl = url(src, srcPath);
				SyncObj srcObj = Common.getSyncObj(srcUrl);
				try {
					ArrayList srcList = new ArrayList();
					srcObj.getList(srcUrl, srcPath, srcList, s, 999, false, false);
					for (int x = 0; x < srcList.size(); x++) {
						HashMap item = (HashMap) srcList.get(x);
						String rel = item.get("relativePath").toString();
						HashMap d = (HashMap) dstItems.get(rel);
						long modified = Long.parseLong(SyncSFTP.getProperty(item, "modified", "0"));
						if (item.get("type").equals("DIR")) {
							if (d == null) {
								s.log("1", (s.preview ? "Would create folder: " : "Create folder: ") + rel);
								if (!s.preview)
									dstObj.mkdir(dstUrl + rel, modified);
							}
							continue;
						}
						long size = Long.parseLong(SyncSFTP.getProperty(item, "size", "0"));
						boolean changed = d == null;
						if (d != null && compareSizes && size != Long.parseLong(SyncSFTP.getProperty(d, "size", "0")))
							changed = true;
						if (d != null && compareDates && modified / 1000 > Long.parseLong(SyncSFTP.getProperty(d, "modified", "0")) / 1000)
							changed = true;
						if (!changed)
							continue;
						if (s.preview) {
							s.log("1", "Would copy: " + rel);
							continue;
						}
						try {
							InputStream in = srcObj.getInputStream(item.get("url").toString(), 0);
							OutputStream out = null;
							try {
								out = dstObj.getOutputStream(dstUrl + rel, size, modified, false);
							} catch (Exception ex) {
								srcObj.closeTransfer(in);
								throw ex;
							}
							byte[] b = new byte[32768];
							int len = 0;
							long total = 0;
							try {
								while ((len = in.read(b)) >= 0) {
									out.write(b, 0, len);
									total += len;
								}
							} finally {
								srcObj.closeTransfer(in);
								dstObj.closeTransfer(out, dstUrl + rel);
							}
							dstObj.setLastModified(dstUrl + rel, modified);
							files++;
							bytes += total;
							status.put("status_filesCopied", "" + files);
							status.put("status_bytesCopied", "" + bytes);
							s.log("1", "Copied: " + rel);
						} catch (Exception e) {
							error(s, status, rel + ": " + e);
						}
					}
				} finally {
					srcObj.close();
				}
			}
		} finally {
			dstObj.close();
		}
	}
}
