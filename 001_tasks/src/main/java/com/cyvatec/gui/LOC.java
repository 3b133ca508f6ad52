package com.cyvatec.gui;

public class LOC {
	public static String G(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String G(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
