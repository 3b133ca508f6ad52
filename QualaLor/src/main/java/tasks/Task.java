package tasks;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * One task of a QualaLor event: run goes over items and puts what the next task gets in newItems.
 * go() runs it on its own thread; tasks that run inline override go and return null.
 */
public class Task implements Runnable {
	public Properties prefs;
	public Vector items;
	public Properties info;
	public Vector threads;
	public Vector newItems = new Vector();
	public Properties lastItem = null;
	public Date d = new Date();
	public boolean debug = false;
	public Thread thread = null;

	public Task(Properties prefs, Vector items, Properties info, Vector threads) {
		this.prefs = prefs;
		this.items = items;
		this.info = info;
		this.threads = threads;
	}

	public Task go(Date d) {
		this.d = d;
		return go();
	}

	public Task go() {
		thread = new Thread(this, "QualaLor:" + prefs.getProperty("type"));
		thread.start();
		return this;
	}

	public void run() {
	}

	public Vector getNewItems() {
		return newItems;
	}

	public void msg(String s) {
		if (debug)
			Common.debug(0, "QualaLor:" + prefs.getProperty("type") + ":" + s);
	}

	public void msg(Exception e) {
		if (debug)
			Common.debug(0, e);
	}

	/**
	 * One log line per result: ok, the text and the url of the item (or of each item of a
	 * Vector). With no item it names lastItem, the one being worked on when it failed.
	 */
	public void log(boolean ok, String text, Object item) {
		if (item == null)
			item = lastItem;
		Vector v = new Vector();
		if (item instanceof Vector)
			v = (Vector) item;
		else if (item != null)
			v.addElement(item);
		String urls = "";
		for (int x = 0; x < v.size(); x++)
			urls += (x > 0 ? "," : "") + ((Properties) v.elementAt(x)).getProperty("url");
		Common.debug(ok ? 1 : 0, "QualaLor:" + prefs.getProperty("type") + ":" + (ok ? "OK" : "ERROR") + ":" + text + ":" + urls);
	}

	/**
	 * Expands the item's {path} (its folder's url), {name} (from its url, so a renamed copy gets
	 * its new name), {stem}, {ext} (with its dot), {real_path} (the local path), {size}, {speed},
	 * {error}, and %key% from info's user_info.
	 */
	public String replace_vars_line(String line, Properties item, Properties info) {
		String url = item.getProperty("url", "");
		String name = Common.last(url);
		String ext = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "";
		line = Common.replace_str(line, "{path}", Common.all_but_last(url));
		line = Common.replace_str(line, "{name}", name);
		line = Common.replace_str(line, "{stem}", name.substring(0, name.length() - ext.length()));
		line = Common.replace_str(line, "{ext}", ext);
		line = Common.replace_str(line, "{real_path}", new VRL(url).getPath());
		line = Common.replace_str(line, "{size}", item.getProperty("size", ""));
		line = Common.replace_str(line, "{speed}", item.getProperty("speed", ""));
		line = Common.replace_str(line, "{error}", item.getProperty("error", ""));
		Properties user_info = info == null ? null : (Properties) info.get("user_info");
		if (user_info != null) {
			Enumeration keys = user_info.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				if (user_info.get(key) instanceof String)
					line = Common.replace_str(line, "%" + key + "%", user_info.getProperty(key.toString()));
			}
		}
		return line;
	}

	/**
	 * Expands text for a list of items: the part between <LINE> and </LINE> is repeated for each
	 * item, the rest takes the first item's values.
	 */
	public String replace_vars(String text, Vector items, Properties info) {
		if (text.indexOf("<LINE>") >= 0 && text.indexOf("</LINE>") > text.indexOf("<LINE>")) {
			String template = text.substring(text.indexOf("<LINE>"), text.indexOf("</LINE>") + "</LINE>".length());
			String lines = "";
			for (int x = 0; x < items.size(); x++)
				lines += replace_vars_line(template.substring(6, template.length() - 7), (Properties) items.elementAt(x), info);
			text = Common.replace_str(text, template, lines);
		}
		return replace_vars_line(text, (Properties) items.elementAt(0), info);
	}
}
