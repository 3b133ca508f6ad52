// Stand-in for the vendor's IP discovery address (it can't be reached here): answers, at any path,
// the address the request came from, as text. The discover_ip_url setting points BraneVik at it.
// java -cp stubs-5.jar branevik.stubs.IPServer <port>
package branevik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;

public class IPServer {
	HttpServer server = null;

	public IPServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] b = ex.getRemoteAddress().getAddress().getHostAddress().getBytes("UTF8");
				ex.getResponseHeaders().set("Content-Type", "text/plain");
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
		new IPServer(Integer.parseInt(args[0]));
	}
}
