// Stand-in for the vendor's update server (it can't be reached here): serves, at any path (BraneVik
// asks for /version5.html), the version page BraneVik's update check reads: the version on offer on
// the first line, then the notice.
// java -cp stubs-5.jar branevik.stubs.UpdateServer <port> <version> [notice html]
package branevik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;

public class UpdateServer {
	HttpServer server = null;

	public UpdateServer(int port, final String version, final String html) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] b = (version + "\r\n" + html).getBytes("UTF8");
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new UpdateServer(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "<html><body>BraneVik " + args[1] + " is available.</body></html>");
	}
}
