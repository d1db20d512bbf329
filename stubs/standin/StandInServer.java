// Stand-in for the offer (ad) service and the TV pay (billing) service, which are not rebuilt: one
// small HTTP server on 127.0.0.1 that serves both by path. The code's fixed addresses reach it
// through Java's http.proxyHost / http.proxyPort, which start() points at it. Offers come from
// offers.json beside this file; orders stay unpaid unless a test's own call to markPaid pays them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInServer {
	/** queryCode of an unpaid order and of a paid one */
	public static final String UNPAID = "0";
	public static final String PAID = "1";
	/** the one account of the billing side: the pay client's default huanID */
	public static final String HUAN_ID = "TV581001123456780";
	public static final String BALANCE = "88.50";
	public static final String RMB_TO_HUAN = "10";

	private static final Path DIR = Paths.get("stubs", "standin");
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private final HttpServer server;
	private final JSONArray offers;
	private final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());
	/** install reports received, each as its query: act, appId, package, host, encryption */
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private StandInServer() throws Exception {
		offers = new JSONArray(new String(Files.readAllBytes(DIR.resolve("offers.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** Starts on a free port and points http.proxyHost / http.proxyPort at it. */
	public static StandInServer start() throws Exception {
		StandInServer standIn = new StandInServer();
		standIn.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
		return standIn;
	}

	/** Stops serving; the proxy setting stays, so requests fail instead of leaving the machine. */
	public void stop() {
		server.stop(0);
	}

	public void markPaid(String appSerialNo) {
		paidOrders.add(appSerialNo);
	}

	private void handle(HttpExchange exchange) throws Exception {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = query(uri.getRawQuery());
		String dir = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
		if (path.endsWith("/applist")) {
			int start = Integer.parseInt(query.get("start"));
			int end = Math.min(offers.length(), start + Integer.parseInt(query.get("count")));
			JSONArray page = new JSONArray();
			for (int i = start; i < end; i++) {
				JSONObject app = new JSONObject(offers.getJSONObject(i).toString());
				app.put("iconUrl", dir + "/icon/" + app.getInt("id") + ".png");
				app.put("downloadUrl", dir + "/download/" + app.getString("key") + ".apk");
				page.put(app);
			}
			json(exchange, new JSONObject().put("code", 0).put("total", offers.length()).put("apps", page));
		} else if (path.endsWith("/monitor")) {
			reports.add(query);
			json(exchange, new JSONObject().put("code", 0));
		} else if (path.contains("/icon/")) {
			reply(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("icon.png")));
		} else if (path.contains("/download/")) {
			String file = path.substring(path.lastIndexOf('/') + 1);
			reply(exchange, 200, "application/vnd.android.package-archive",
					("stand-in package " + file).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/tvPay/queryPayOrderAction.action")) {
			String code = paidOrders.contains(query.get("appSerialNo")) ? PAID : UNPAID;
			xml(exchange, "<response><queryCode>" + code + "</queryCode></response>");
		} else if (path.equals("/tvPay/queryAccountBalanceAction.action")) {
			xml(exchange, HUAN_ID.equals(query.get("huanID"))
					? "<response><huanID>" + HUAN_ID + "</huanID><accountBalance>" + BALANCE
							+ "</accountBalance><rmbToHuan>" + RMB_TO_HUAN + "</rmbToHuan></response>"
					: "<response><errorInfo>no such account</errorInfo></response>");
		} else {
			reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	private static void json(HttpExchange exchange, JSONObject body) throws IOException {
		reply(exchange, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void xml(HttpExchange exchange, String body) throws IOException {
		reply(exchange, 200, "text/xml; charset=UTF-8", (XML + body).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
