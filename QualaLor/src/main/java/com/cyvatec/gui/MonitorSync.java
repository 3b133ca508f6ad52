package com.cyvatec.gui;

import java.util.Properties;

public class MonitorSync {
	/**
	 * The summary of one sync run from its status Properties, as an HTML page.
	 */
	public static String getHtml(Properties status) {
		String html = "<html><body>";
		html += "<b>" + status.getProperty("status_name", "") + "</b><br>";
		html += LOC.G("Started") + ": " + status.getProperty("status_start", "") + "<br>";
		html += LOC.G("Finished") + ": " + status.getProperty("status_end", "") + "<br>";
		html += LOC.G("Files copied") + ": " + status.getProperty("status_filesCopied", "0") + "<br>";
		html += LOC.G("Bytes copied") + ": " + status.getProperty("status_bytesCopied", "0") + "<br>";
		if (status.getProperty("status_error", "").length() > 0)
			html += LOC.G("Errors") + ": " + status.getProperty("status_error", "") + "<br>";
		return html + "</body></html>";
	}
}
