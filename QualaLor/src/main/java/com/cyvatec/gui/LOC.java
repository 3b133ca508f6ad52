package com.cyvatec.gui;

/**
 * The library ships no translations: the key is the text, with "$0" filled by the argument.
 */
public class LOC {
	public static String G(String key) {
		return key;
	}

	public static String G(String key, String arg0) {
		return com.cyvatec.Common.replace_str(key, "$0", arg0);
	}
}
