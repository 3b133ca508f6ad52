package branevik.server;

import branevik.handlers.Common;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * An AS3 message (a MIME message with AS3-To/AS3-From headers) uploaded as a file: the file
 * written is the message's payload.
 */
public class As2Msg {
	public void processAs3File(String fileheader, VFS uVFS, ByteArrayOutputStream as3Out, OutputStream out) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(as3Out.toByteArray()));
		Part p = m;
		if (p.isMimeType("multipart/signed"))
			p = ((Multipart) p.getContent()).getBodyPart(0);
		if (p.isMimeType("application/pkcs7-mime"))
			throw new Exception("AS3 message is encrypted: " + m.getMessageID());
		Common.debug(1, "AS3 message " + m.getMessageID() + " from " + m.getHeader("AS3-From", null) + " to " + m.getHeader("AS3-To", null));
		Common.copyStreams(p.getInputStream(), out, true, false);
	}
}
