package com.cyvatec;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mailer {
	/**
	 * Sends one message through smtpServer ("host" or "host:port"), logging in when a username
	 * is given. localHost is the name given to the server in HELO. Addresses may be separated by
	 * "," or ";". Returns "Success", or "ERROR:" and the reason.
	 */
	public static String send_mail(String localHost, String to, String cc, String bcc, String from, String subject, String body, String smtpServer, String smtpUsername, String smtpPassword, boolean ssl, boolean html, File[] attachments) {
		try {
			String protocol = ssl ? "smtps" : "smtp";
			Properties props = new Properties();
			String host = smtpServer;
			if (host.indexOf(":") >= 0) {
				props.put("mail." + protocol + ".port", host.substring(host.indexOf(":") + 1));
				host = host.substring(0, host.indexOf(":"));
			}
			props.put("mail." + protocol + ".host", host);
			props.put("mail." + protocol + ".localhost", localHost);
			props.put("mail." + protocol + ".auth", "" + !smtpUsername.equals(""));
			Session session = Session.getInstance(props);
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.replace(';', ',')));
			if (!cc.trim().equals(""))
				msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc.replace(';', ',')));
			if (!bcc.trim().equals(""))
				msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc.replace(';', ',')));
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());
			MimeMultipart mp = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(body, "UTF-8", html ? "html" : "plain");
			mp.addBodyPart(text);
			for (int x = 0; attachments != null && x < attachments.length; x++) {
				MimeBodyPart att = new MimeBodyPart();
				att.attachFile(attachments[x]);
				mp.addBodyPart(att);
			}
			msg.setContent(mp);
			Transport t = session.getTransport(protocol);
			try {
				if (smtpUsername.equals(""))
					t.connect();
				else
					t.connect(smtpUsername, smtpPassword);
				t.sendMessage(msg, msg.getAllRecipients());
			} finally {
				t.close();
			}
			return "Success";
		} catch (Exception e) {
			Common.debug(1, e);
			return "ERROR:" + e;
		}
	}
}
