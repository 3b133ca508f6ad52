package com.cyvatec.gui;

import java.util.Properties;

public class MonitorSync {
	public static String getHtml(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
