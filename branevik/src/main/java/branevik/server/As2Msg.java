/*
 * Reads AS2 and AS3 messages with JavaMail. processAs3File parses a whole buffered message and
 * copies its payload to the upload stream. readAs2 turns a request's header lines and body into a
 * Properties of payload bytes, file name and lowercased headers. buildMdn writes the receipt text
 * from that same Properties, using its message-id and as2-to keys.
 */
package branevik.server;

import branevik.handlers.Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * An AS3 message (a MIME message with AS3-To/AS3-From headers) uploaded as a file: the file
 * written is the message's payload.
 */
public class As2Msg {
	public void processAs3File(String fileheader, VFS uVFS, ByteArrayOutputStream as3Out, OutputStream out) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(as3Out.toByteArray()));
		Part p = m;
		// For a signed message the payload is the first body part of the multipart/signed content.
		if (p.isMimeType("multipart/signed"))
			p = ((Multipart) p.getContent()).getBodyPart(0);
		// An encrypted payload is refused with an exception, so nothing is copied to out.
		if (p.isMimeType("application/pkcs7-mime"))
			throw new Exception("AS3 message is encrypted: " + m.getMessageID());
		Common.debug(1, "AS3 message " + m.getMessageID() + " from " + m.getHeader("AS3-From", null) + " to " + m.getHeader("AS3-To", null));
		Common.copyStreams(p.getInputStream(), out, true, false);
	}

	//an AS2 message's payload (the first part of a signed one): "data" its bytes, "name" its file name or else its Message-ID
	public Properties readAs2(Vector headers, byte[] body) throws Exception {
		InternetHeaders h = new InternetHeaders();
		Properties p = new Properties();
		// Element 0 is skipped. Lines starting with "Content-" build the MIME part's headers; any
		// other line with a colon is stored under its lowercased name, so "AS2-To: X" gives
		// as2-to=X.
		for (int x = 1; x < headers.size(); x++) {
			String s = headers.elementAt(x).toString();
			if (s.toUpperCase().startsWith("CONTENT-"))
				h.addHeaderLine(s);
			else if (s.indexOf(":") > 0)
				p.put(s.substring(0, s.indexOf(":")).trim().toLowerCase(), s.substring(s.indexOf(":") + 1).trim());
		}
		MimeBodyPart part = new MimeBodyPart(h, body);
		if (part.isMimeType("multipart/signed"))
			part = (MimeBodyPart) new MimeMultipart(new ByteArrayDataSource(body, part.getContentType())).getBodyPart(0);
		String name = part.getFileName();
		if (name == null || name.trim().equals(""))
			name = p.getProperty("message-id", "").replace('<', ' ').replace('>', ' ').trim();
		name = Common.last(name.replace('\\', '/')).replace(':', '_');
		// With neither a file name nor a Message-ID, the name falls back to a millisecond
		// timestamp.
		if (name.equals(""))
			name = "as2_" + System.currentTimeMillis();
		p.put("name", name);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		Common.copyStreams(part.getInputStream(), data, true, true);
		p.put("data", data.toByteArray());
		return p;
	}

	//the synchronous receipt (MDN) for a message read by readAs2: a multipart/report between the boundary given
	public String buildMdn(Properties msg, String disposition, String boundary) {
		// The text/plain part and the disposition-notification part both carry the same
		// disposition string. The caller must announce the same boundary in the response's
		// Content-Type for the parts to be found.
		String text = "--" + boundary + "\r\nContent-Type: text/plain\r\n\r\nThe message " + msg.getProperty("message-id", "") + " was received: " + disposition + "\r\n";
		text += "--" + boundary + "\r\nContent-Type: message/disposition-notification\r\n\r\n";
		text += "Reporting-UA: BraneVik\r\n";
		text += "Original-Recipient: rfc822; " + msg.getProperty("as2-to", "") + "\r\n";
		text += "Final-Recipient: rfc822; " + msg.getProperty("as2-to", "") + "\r\n";
		text += "Original-Message-ID: " + msg.getProperty("message-id", "") + "\r\n";
		text += "Disposition: automatic-action/MDN-sent-automatically; " + disposition + "\r\n";
		return text + "\r\n--" + boundary + "--\r\n";
	}
}
