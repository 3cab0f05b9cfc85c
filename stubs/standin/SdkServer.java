/*
 * Each request runs on a cached thread pool, so the maps are concurrent to allow test-thread
 * setters to run alongside handlers. handle records the path and raw query before answering, so
 * received() also lists requests whose answer failed. answer chooses the reply by path and finds
 * the caller's account by access_token. A null reply or any exception gives a 404 "Not found".
 * /pay/confirm answers "1" only for a known token with an order passed to markPaid. parse drops
 * pairs that lack a name before "=", and keeps the raw text when decoding throws.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's own server (which can't be had here). It listens on 127.0.0.1 at a
 * free port; point the SDK at it with the system property "sdk.server" = url(). It answers from
 * the request and from the state that a caller sets: accounts, MySoha app tokens, notifications,
 * games' analytics ids, the latest game version and paid orders. An unknown token is refused and
 * an order is unpaid unless markPaid was called for it. Every request is recorded.
 */
public class SdkServer {

	final HttpServer http;
	final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	final Map<String, String> appTokens = new ConcurrentHashMap<String, String>();
	final Set<String> expiredAppTokens = ConcurrentHashMap.newKeySet();
	final Map<String, String[]> games = new ConcurrentHashMap<String, String[]>();
	final Map<String, List<JSONObject>> notifications = new ConcurrentHashMap<String, List<JSONObject>>();
	final Map<String, String> cards = new ConcurrentHashMap<String, String>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	final List<String[]> requests = new CopyOnWriteArrayList<String[]>();
	volatile String[] latestVersion;

	public SdkServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void addAccount(String token, String userId, String name, String email) {
		accounts.put(token, new String[] { userId, name, email });
	}

	/** A MySoha app token that the server exchanges for an SDK token. */
	public void addAppToken(String appToken, String sdkToken) {
		appTokens.put(appToken, sdkToken);
	}

	public void expireAppToken(String appToken) {
		expiredAppTokens.add(appToken);
	}

	public void addGame(String appKey, String gaCode, String screen) {
		games.put(appKey, new String[] { gaCode, screen });
	}

	public void setLatestVersion(String version, String title, String message, String link) {
		latestVersion = new String[] { version, title, message, link };
	}

	/** A notification for a user; an empty contentLink makes the card's html its content. */
	public void addNotification(String userId, String id, String title, String openType,
			String contentLink, String html) throws Exception {
		JSONObject content = new JSONObject().put("title", title).put("image", url() + "/img/" + id);
		JSONObject item = new JSONObject().put("id", id).put("open_type", openType)
				.put("content_link", contentLink).put("content", content);
		if (!notifications.containsKey(userId)) {
			notifications.put(userId, new CopyOnWriteArrayList<JSONObject>());
		}
		notifications.get(userId).add(item);
		cards.put(id, html);
	}

	public void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	/** The query parameters of each request received on path, oldest first. */
	public List<Map<String, String>> received(String path) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (String[] request : requests) {
			if (request[0].equals(path)) {
				found.add(parse(request[1]));
			}
		}
		return found;
	}

	static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				try {
					if (eq > 0) {
						params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				} catch (Exception e) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return params;
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(new String[] { path, query });
		String body;
		try {
			body = answer(path, parse(query));
		} catch (Exception e) {
			body = null;
		}
		byte[] bytes = (body == null ? "Not found" : body).getBytes("UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	String answer(String path, Map<String, String> q) throws Exception {
		String[] account = accounts.get(String.valueOf(q.get("access_token")));
		switch (path) {
		case "/app/ga": {
			String[] game = games.get(String.valueOf(q.get("app_key")));
			return game == null ? null : new JSONObject().put("ga_code", game[0])
					.put("goolge_default_class_name", game[1]).toString();
		}
		case "/log/user":
		case "/log/game":
		case "/log/device":
			return new JSONObject().put("status", "success").toString();
		case "/user/info": {
			if (account == null) {
				return new JSONObject().put("status", "fail").put("msg", "Invalid token").toString();
			}
			JSONObject info = new JSONObject().put("status", "success").put("user_id", account[0])
					.put("username", account[1]).put("email", account[2]);
			String[] latest = latestVersion;
			if (latest != null && !latest[0].equals(q.get("game_version"))) {
				info.put("update", new JSONObject().put("version", latest[0])
						.put("title", latest[1]).put("message", latest[2]).put("link", latest[3]));
			}
			return info.toString();
		}
		case "/user/exchange": {
			String appToken = String.valueOf(q.get("access_token"));
			if (expiredAppTokens.contains(appToken)) {
				return fail(1002, "The token is out of date");
			}
			String token = appTokens.get(appToken);
			return token == null ? fail(1001, "Invalid token")
					: new JSONObject().put("status", "success").put("token", token).toString();
		}
		case "/pay/session": {
			if (account == null) {
				return new JSONObject().put("error", "Invalid token").toString();
			}
			String sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, account[0]);
			return new JSONObject().put("session_id", sessionId).toString();
		}
		case "/pay/confirm": {
			boolean paid = account != null && paidOrders.contains(q.get("order_id"));
			return new JSONObject().put("status", paid ? "1" : "0").put("step", q.get("step"))
					.toString();
		}
		case "/public/getNotifications": {
			List<JSONObject> items = notifications.get(String.valueOf(q.get("user_id")));
			JSONArray list = new JSONArray(items == null ? new ArrayList<JSONObject>() : items);
			JSONObject result = new JSONObject();
			if ("1".equals(q.get("counter"))) {
				result.put("total", list.length()).put("summary_text", list.length() == 0 ? ""
						: list.getJSONObject(list.length() - 1).getJSONObject("content").getString("title"));
			} else {
				result.put("notifications", list).put("instant_open_mysoha", "0");
			}
			return new JSONObject().put("result", result).toString();
		}
		case "/public/getNotification":
			return cards.get(String.valueOf(q.get("card_id")));
		default:
			return null;
		}
	}

	static String fail(int code, String message) throws Exception {
		return new JSONObject().put("status", "fail").put("error_code", code).put("msg", message)
				.toString();
	}
}
