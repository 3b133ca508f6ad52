package com.cyvatec;

import java.io.File;

public class Mailer {
	/**
	 * Sends one message as the server's mail does (branevik.handlers.Common.send_mail): "Success",
	 * or "ERROR:" and the reason.
	 */
	public static String send_mail(String localHost, String to, String cc, String bcc, String from, String subject, String body, String smtpServer, String smtpUsername, String smtpPassword, boolean ssl, boolean html, File[] attachments) {
		return branevik.handlers.Common.send_mail(localHost, to, cc, bcc, from, subject, body, smtpServer, smtpUsername, smtpPassword, ssl, html, attachments);
	}
}
