package com.cyvatec.gui;

public class SyncsWindow {
	public static SyncsWindow thisObj;

	public long logToWindow(String p0, long p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
