// Stand-in for the app's web services (IP echo, IP location, pay config): one server on 127.0.0.1, made
// the JVM's HTTP proxy so the app's real URLs reach it. Runs fill its two tables.
package web;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebStandIn {

	/** IP -> location text, for the IP-location API. */
	public static final Map<String, String> LOCATIONS = new ConcurrentHashMap<String, String>();
	/** "gameId/channelId/sdkId" -> "uiLv,buttonLv", for the pay-config server. */
	public static final Map<String, String> PAY_MODES = new ConcurrentHashMap<String, String>();

	private static int port;

	/** Starts the server once, as the HTTP proxy; returns its port. */
	public static synchronized int start() throws IOException {
		if (port == 0) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				URI uri = exchange.getRequestURI();
				String path = uri.getPath(), body = null;
				if (path.endsWith(".asp")) {
					body = "[" + exchange.getRemoteAddress().getAddress().getHostAddress() + "]";
				} else if (path.equals("/location/ip")) {
					String location = LOCATIONS.get(uri.getQuery().replaceAll(".*ip=", ""));
					body = location == null ? null : "{\"content\":{\"address\":\"" + location + "\"}}";
				} else if (path.startsWith("/paymode/")) {
					body = PAY_MODES.get(path.substring("/paymode/".length()));
				}
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			server.start();
			port = server.getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return port;
	}
}
