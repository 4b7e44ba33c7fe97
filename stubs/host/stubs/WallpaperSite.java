/*
 * Host stand-in for the wallpaper site (www.wallpaper-site.example): a static HTTP server on
 * 127.0.0.1 over a folder (stubs/site). It serves any file by the request's path, to GET and POST
 * alike, and honours Range with 206 and exactly those bytes. The app reaches it as its HTTP proxy:
 * set the JVM's http.proxyHost and http.proxyPort to it (a request through a proxy carries the
 * whole URL; its path is served).
 * Run: java -cp target/test-classes stubs.WallpaperSite stubs/site 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class WallpaperSite {

	/** Starts serving folder root; port 0 takes a free port. */
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> serve(root, exchange));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static void serve(File root, HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		File file = new File(root, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		int iFrom = 0, iTo = body.length - 1, iCode = 200;
		String strRange = exchange.getRequestHeaders().getFirst("Range");
		if (strRange != null && strRange.startsWith("bytes=")) {
			String[] ends = strRange.substring("bytes=".length()).split("-");
			iFrom = Integer.parseInt(ends[0]);
			if (ends.length > 1) {
				iTo = Math.min(iTo, Integer.parseInt(ends[1]));
			}
			iCode = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + iFrom + "-" + iTo + "/" + body.length);
		}
		exchange.sendResponseHeaders(iCode, iTo - iFrom + 1);
		OutputStream out = exchange.getResponseBody();
		out.write(body, iFrom, iTo - iFrom + 1);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("wallpaper site on 127.0.0.1:" + server.getAddress().getPort() + ", serving " + args[0]);
	}
}
