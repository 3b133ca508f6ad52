package dorvavio;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class HTTPUtils {
	public static void receiveData(Object p0, Object p1, OutputStream p2, InputStream p3, OutputStream p4, Properties p5, Object p6, boolean p7, boolean p8) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static void sendData(Object p0, Object p1, InputStream p2, OutputStream p3, InputStream p4, Properties p5, Object p6, boolean p7, boolean p8) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
