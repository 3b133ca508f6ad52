/*
 * Static helpers shared across the sync code. Log lines are timestamped into in-memory Vectors,
 * and debug output is filtered by the debugLevel preference. Properties and Vector trees are
 * copied recursively, and passwords are turned into a reversible text form. Commands run locally
 * while a caller polls for completion, and a schedule's next run is found by testing candidate
 * minutes against the scheduler's own check. URLs are sent by scheme to sync objects, and strings
 * are replaced and URL-encoded.
 */
package com.cyvatec;

import com.cyvatec.gui.SyncsWindow;
import com.cyvatec.sync.PrefsMonitor;
import com.cyvatec.sync.SyncFTP;
import com.cyvatec.sync.SyncFile;
import com.cyvatec.sync.SyncHTTP;
import com.cyvatec.sync.SyncObj;
import com.cyvatec.sync.SyncSFTP;
import com.cyvatec.sync.SyncsLogger;
import com.cyvatec.sync.SyncsScheduler;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class Common {
	/**
	 * Every appended line, in order.
	 */
	public static Vector logDisk = new Vector();

	public static Vector logWindow = new Vector();

	static final byte[] passKey = "BraneVik-sync-key".getBytes();

	public static void append(String s) {
		String line = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()) + " " + s;
		logDisk.addElement(line);
		// only kept for the window while a window is there to show it
		if (SyncsWindow.thisObj != null)
			logWindow.addElement(line);
	}

	/**
	 * Copies Properties and Vector containers at every depth, while any other value, including
	 * null and Strings, comes back as the same reference. A Vector of Properties returns as a new
	 * Vector of new Properties whose values are the original objects. keys() covers only a
	 * Properties' own entries, not its defaults.
	 */
	public static Object CLONE(Object o) {
		if (o instanceof Properties) {
			Properties p = new Properties();
			Enumeration keys = ((Properties) o).keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				p.put(key, CLONE(((Properties) o).get(key)));
			}
			return p;
		}
		if (o instanceof Vector) {
			Vector v = new Vector();
			for (int x = 0; x < ((Vector) o).size(); x++)
				v.addElement(CLONE(((Vector) o).elementAt(x)));
			return v;
		}
		return o;
	}

	public static void debug(int level, String s) {
		// Logs only when level is at most debugLevel, which defaults to 1: level 2 is dropped at 1
		// and kept at 2. A non-numeric debugLevel throws NumberFormatException.
		if (level <= Integer.parseInt(PrefsMonitor.getPrefs().getProperty("debugLevel", "1")))
			append(s);
	}

	public static void debug(int level, Throwable e) {
		// The full stack trace becomes one log entry at the given level.
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		debug(level, sw.toString());
	}

	public static String encode_pass(String s) {
		if (s == null || s.equals(""))
			return "";
		try {
			byte[] b = s.getBytes("UTF8");
			// Each UTF-8 byte is XORed with the key byte at its position modulo the key length,
			// and the result becomes Base64 text. decode_pass applies the same XOR after decoding,
			// since XOR twice with one byte gives back the original.
			for (int x = 0; x < b.length; x++)
				b[x] ^= passKey[x % passKey.length];
			return Base64.getEncoder().encodeToString(b);
		} catch (Exception e) {
			// On failure the input comes back unchanged.
			return s;
		}
	}

	public static String decode_pass(String s) {
		if (s == null || s.equals(""))
			return "";
		try {
			byte[] b = Base64.getDecoder().decode(s);
			for (int x = 0; x < b.length; x++)
				b[x] ^= passKey[x % passKey.length];
			return new String(b, "UTF8");
		} catch (Exception e) {
			// Text that is not valid Base64 throws in the decoder, so such input is returned as it
			// was.
			return s;
		}
	}

	/**
	 * Commands run here at once: "saveSettings" writes the prefs file, "getInitialLog" puts the
	 * tail of the disk log under "initialLog". With mode "respond" the caller waits on the
	 * Properties, which is marked complete. "send" goes to a remote window, and there is none.
	 */
	public static void doCommandNow(String command, String mode, Properties p) {
		try {
			if (command.equals("saveSettings"))
				PrefsMonitor.savePrefs();
			else if (command.equals("getInitialLog"))
				p.put("initialLog", SyncsLogger.getInitialLog());
		} catch (Exception e) {
			// A failure is logged at level 1 but still lets "complete" be set, so a waiting caller
			// returns instead of timing out.
			debug(1, e);
		}
		if (mode.equals("respond"))
			p.put("complete", "true");
	}

	public static void waitCommand(Properties p) throws Exception {
		// Polls every 100 ms for up to 300 checks, about 30 seconds.
		for (int x = 0; x < 300 && !p.getProperty("complete", "").equals("true"); x++)
			Thread.sleep(100);
		if (!p.getProperty("complete", "").equals("true"))
			throw new Exception("Command timed out.");
	}

	public static String getLogDir() {
		// Backslashes become forward slashes and a trailing slash is added before "logs/", so
		// "C:\x" gives "C:/x/logs/". mkdirs runs on every call.
		String dir = System.getProperty("cyvatec.home", System.getProperty("user.home") + "/CyvaTec/").replace('\\', '/');
		if (!dir.endsWith("/"))
			dir += "/";
		dir += "logs/";
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * Minutely and hourly schedules are due the given amount after lastRun. The others run at
	 * their times on the days checkSchedule accepts, so each day from lastRun on is tried at each
	 * time, through the same check the scheduler makes. Null when no day in a year matches.
	 */
	public static Date getNextRunDate(Properties p) {
		try {
			// Without lastRun the current time is the base. A minutely schedule with lastRun 0 and
			// amount 5 gives 300000.
			long lastRun = Long.parseLong(p.getProperty("lastRun", "" + new Date().getTime()));
			String type = p.getProperty("scheduleType", "");
			if (type.equals("minutely"))
				return new Date(lastRun + 60000L * Integer.parseInt(p.getProperty("minutelyAmount")));
			if (type.equals("hourly"))
				return new Date(lastRun + 3600000L * Integer.parseInt(p.getProperty("hourlyAmount")));
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			SimpleDateFormat timeOld = new SimpleDateFormat("hh:mm aa", Locale.US);
			// Upper-casing lets "am" and "pm" match the 12-hour US format, which is chosen when a
			// time contains "M"; other times are read as 24-hour. An empty scheduleTime leaves one
			// empty entry, whose parse fails, so the result is null.
			String[] times = p.getProperty("scheduleTime", "").toUpperCase().split(",");
			// Rounds lastRun down to its minute, so a lastRun of 10:30:45 still allows a 10:30 run
			// on that day.
			long start = lastRun - lastRun % 60000;
			Calendar day = new GregorianCalendar();
			day.setTime(new Date(lastRun));
			// 370 days covers more than a year, day by day from lastRun's date.
			for (int d = 0; d < 370; d++) {
				Date best = null;
				for (int x = 0; x < times.length; x++) {
					Calendar t = new GregorianCalendar();
					t.setTime(times[x].indexOf("M") >= 0 ? timeOld.parse(times[x].trim()) : time.parse(times[x].trim()));
					Calendar c = (Calendar) day.clone();
					c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
					c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long when = c.getTimeInMillis();
					// Keeps the earliest passing time of the day, whatever the order of
					// scheduleTime, and asks checkSchedule about the one-minute window that starts
					// at that time.
					if (when >= start && (best == null || when < best.getTime()) && SyncsScheduler.checkSchedule(p, false, when, when + 60000))
						best = new Date(when);
				}
				if (best != null)
					return best;
				day.add(Calendar.DATE, 1);
			}
		} catch (Exception e) {
			debug(2, e);
		}
		return null;
	}

	public static SyncObj getSyncObj(String url) {
		// Scheme matching ignores case, "ftps:" goes to SyncFTP, and an unknown scheme gives null.
		String s = url.toLowerCase();
		if (s.startsWith("file:"))
			return new SyncFile(url);
		if (s.startsWith("ftp:") || s.startsWith("ftps:"))
			return new SyncFTP(url);
		if (s.startsWith("sftp:"))
			return new SyncSFTP(url);
		if (s.startsWith("http:") || s.startsWith("https:"))
			return new SyncHTTP(url);
		return null;
	}

	public static String replace_str(String s, String find, String replace) {
		// An empty find would match at the same place forever, so it and null inputs return s
		// unchanged.
		if (s == null || find == null || find.equals(""))
			return s;
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		int loc = 0;
		// Matches are replaced left to right without overlap: replacing "aa" in "aaa" makes one
		// replacement and leaves the last "a".
		while ((loc = s.indexOf(find, pos)) >= 0) {
			sb.append(s.substring(pos, loc)).append(replace);
			pos = loc + find.length();
		}
		sb.append(s.substring(pos));
		return sb.toString();
	}

	public static String url_decode(String s) {
		try {
			// Malformed escapes such as a lone "%" throw, and the input is then returned as given.
			return URLDecoder.decode(s, "UTF8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String url_encode(String s) {
		try {
			// URLEncoder writes spaces as "+", which become "%20" here, so "a b" gives "a%20b". A
			// literal plus was already encoded as "%2B", so the replace leaves it alone.
			return replace_str(URLEncoder.encode(s, "UTF8"), "+", "%20");
		} catch (Exception e) {
			return s;
		}
	}
}
