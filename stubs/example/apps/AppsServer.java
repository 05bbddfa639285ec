/*
 * Stand-in for the apps.example file server that DownPhoto reads (it can't be had here): serves a
 * folder of files over HTTP on this machine. With the JVM's http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>, the code's own http://apps.example/... URLs reach it, path unchanged.
 */
package example.apps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppsServer {

	/** Serves root's files under their paths on 127.0.0.1:port (0 picks a free port); 404 for anything else. */
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Arguments: the folder to serve (default stubs/apps.example) and the port (default 8080). */
	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/apps.example");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		HttpServer server = start(root, port);
		System.out.println("serving " + root + " on 127.0.0.1:" + server.getAddress().getPort());
	}
}
