package com.cyvatec;

import java.io.File;

public class Mailer {
	public static String send_mail(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, boolean p10, boolean p11, File[] p12) {
		throw new UnsupportedOperationException("not yet");
	}
}
