package dorvavio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class HTTPUtils {
	//copies the HTTP body in to the tunnel stream out until the body ends; a chunked body is decoded
	public static void receiveData(Object p0, Object p1, OutputStream out, InputStream in, OutputStream httpOut, Properties p5, Object p6, boolean flush, boolean chunked) throws Exception {
		byte[] b = new byte[65535];
		int bytes_read = 0;
		if (!chunked) {
			while ((bytes_read = in.read(b)) >= 0) {
				out.write(b, 0, bytes_read);
				if (flush)
					out.flush();
			}
			out.flush();
			return;
		}
		long content_length = getChunkSize(in);
		while (content_length > 0) {
			while (content_length > 0) {
				bytes_read = in.read(b, 0, (int) Math.min(b.length, content_length));
				if (bytes_read < 0)
					throw new Exception("Chunked data ended early.");
				out.write(b, 0, bytes_read);
				content_length -= bytes_read;
			}
			if (flush)
				out.flush();
			readLine(in);
			content_length = getChunkSize(in);
		}
		//trailer lines up to the empty line after the last chunk
		String s = readLine(in);
		while (s != null && !s.equals(""))
			s = readLine(in);
		out.flush();
	}

	//copies the tunnel stream in to the HTTP body out until in ends; chunked writes each block as a chunk and ends with the last chunk
	public static void sendData(Object p0, Object p1, InputStream in, OutputStream out, InputStream httpIn, Properties p5, Object p6, boolean flush, boolean chunked) throws Exception {
		byte[] b = new byte[65535];
		int bytes_read = 0;
		while ((bytes_read = in.read(b)) >= 0) {
			if (chunked)
				out.write((Integer.toHexString(bytes_read) + "\r\n").getBytes("UTF8"));
			out.write(b, 0, bytes_read);
			if (chunked)
				out.write("\r\n".getBytes("UTF8"));
			if (flush)
				out.flush();
		}
		if (chunked)
			out.write("0\r\n\r\n".getBytes("UTF8"));
		out.flush();
	}

	//size line of the next chunk, -1 when the stream ends
	static long getChunkSize(InputStream in) throws Exception {
		String s = readLine(in);
		if (s == null)
			return -1;
		if (s.indexOf(";") >= 0)
			s = s.substring(0, s.indexOf(";"));
		return Long.parseLong(s.trim(), 16);
	}

	//one line without its CRLF, null at the end of the stream
	static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c = in.read();
		if (c < 0)
			return null;
		while (c >= 0 && c != '\n') {
			if (c != '\r')
				line.write(c);
			c = in.read();
		}
		return new String(line.toByteArray(), "UTF8");
	}
}
