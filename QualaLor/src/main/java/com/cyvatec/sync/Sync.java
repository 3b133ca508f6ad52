package com.cyvatec.sync;

import com.cyvatec.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * One run of a sync, given to the SyncObj listings: it takes the listed items and keeps the
 * run's log in its status (status_detailLog), for messages up to logLevel.
 */
public class Sync {
	int logLevel = 1;
	Properties sync = null;
	Properties status = null;
	boolean append = false;
	boolean preview = false;

	public Sync(int logLevel, Properties sync, Properties status, boolean append, boolean preview) {
		this.logLevel = logLevel;
		this.sync = sync;
		this.status = status;
		this.append = append;
		this.preview = preview;
	}

	/**
	 * The ids of the syncs and groups running now, with their start Date.
	 */
	public static Hashtable runningSyncs = new Hashtable();

	/**
	 * Every item is taken; true lets the listing go into a folder.
	 */
	public boolean addSyncItem(HashMap item, ArrayList list) {
		list.add(item);
		return true;
	}

	public void log(String level, String msg) {
		if (Integer.parseInt(level) > logLevel)
			return;
		status.put("status_detailLog", status.getProperty("status_detailLog", "") + msg + "\r\n");
		if (append)
			Common.append(sync.getProperty("name", "") + ": " + msg);
	}
}
