package branevik.server;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;

public class ServerSessionHTTP {
	public ServerSessionHTTP(Socket p0, ServerStatus p1, int p2, String p3, int p4, String p5, String p6, Properties p7, Properties p8) {
		throw new UnsupportedOperationException("not yet");
	}

	public String acceptTypes;

	public boolean done;

	public boolean kill_all;

	public BufferedInputStream original_is;

	public OutputStream original_os;

	public String originalHeader0;

	public SimpleDateFormat sdf_rfc1123;

	public boolean skipHeaders;

	public ServerSession thisSession;

	public void doSniffer(Vector p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void doSniffer(Vector p0, int p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public String get_raw_http_command(int p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static long getChunkSize(InputStream p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void give_thread_pointer(Thread p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void processRequest(Vector p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void setupCurrentDir(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public int write_command_http(String p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void write_standard_headers() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void write_standard_headers_1_0() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
