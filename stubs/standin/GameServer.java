// Stand-in game server for the tests and the example: a JDK HttpServer on a free port of
// 127.0.0.1. It answers the paths the SDK calls from in-memory state (accounts, coins, orders,
// lists) so that replies follow the requests. Each part of the SDK registers its paths from its own
// file stubs/standin/<Part>Routes.java through one line in registerAll(). Every request is kept in
// hits; failNext makes the next request to a path fail with an HTTP code.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {

	/** accounts by userid */
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** orders by order id */
	public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** named lists (messages, popups, ...); synchronize on lists to add one */
	public final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	/** every request received, in order */
	public final List<Hit> hits = new CopyOnWriteArrayList<Hit>();
	/** plain config JSON handed out by /api/getUrl as "config" */
	public final JSONObject config = new JSONObject();
	/** SDK config handed out by /api/getUrl as "sdkConfig", encrypted the way DesUtil reads it */
	public final JSONObject sdkConfig = new JSONObject();

	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
	private HttpServer server;
	private ExecutorService executor;
	private String pushUrl;
	private int nextId = 1000;

	public GameServer() {
		registerAll();
	}

	/**
	 * The one place where the parts' routes are registered: one line per part.
	 */
	private void registerAll() {
		CoreRoutes.register(this);
		PushRoutes.register(this);
		PayRoutes.register(this);
		LoginRoutes.register(this);
		AccountRoutes.register(this);
		FloatMenuRoutes.register(this);
		CommunityRoutes.register(this);
		PopupRoutes.register(this);
		IabRoutes.register(this);
		FacebookRoutes.register(this);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public GameServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new Dispatcher(this));
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** "http://127.0.0.1:PORT" */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The websocket URL /api/getUrl hands out (the PushServer's); null: ws://127.0.0.1:1/ (nothing listens). */
	public void setPushUrl(String url) {
		this.pushUrl = url;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	/** The next request to path gets this HTTP code and no body. */
	public void failNext(String path, int httpCode) {
		failures.put(path, httpCode);
	}

	/** The requests received for one path. */
	public List<Hit> hits(String path) {
		List<Hit> found = new ArrayList<Hit>();
		for (Hit hit : hits) {
			if (hit.path.equals(path)) {
				found.add(hit);
			}
		}
		return found;
	}

	/** The named list, made empty on first use. */
	public List<JSONObject> list(String name) {
		synchronized (lists) {
			List<JSONObject> list = lists.get(name);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				lists.put(name, list);
			}
			return list;
		}
	}

	/** A fresh id for accounts, orders, messages. */
	public synchronized int nextId() {
		return nextId++;
	}

	/** {"status":1,"data":data} */
	public static String ok(Object data) {
		try {
			JSONObject reply = new JSONObject();
			reply.put("status", 1);
			if (data != null) {
				reply.put("data", data);
			}
			return reply.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"status":0,"errorCode":code} */
	public static String error(int code) {
		try {
			JSONObject reply = new JSONObject();
			reply.put("status", 0);
			reply.put("errorCode", code);
			return reply.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 of DES/CBC/PKCS5Padding with the key and IV DesUtil decrypts with. */
	public static String desEncrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("CHANGEME".getBytes(StandardCharsets.UTF_8), "DES"),
					new IvParameterSpec("19175027".getBytes(StandardCharsets.UTF_8)));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** hex MD5, as the SDK's PasswordEncoder */
	public static String md5(String text) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
			headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
		}
		hits.add(new Hit(exchange.getRequestMethod(), path, params, headers, body));

		int code = 200;
		String reply;
		Integer failure = failures.remove(path);
		Route route = routes.get(path);
		if (failure != null) {
			code = failure;
			reply = "";
		} else if (route == null) {
			code = 404;
			reply = "";
		} else {
			try {
				reply = route.handle(this, path, params);
			} catch (Exception e) {
				code = 500;
				reply = String.valueOf(e);
			}
		}
		byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		String replyType = "application/json; charset=utf-8";
		// ---- pay: a reply that is an HTML page or a data:image/png;base64 picture goes out as such ----
		if (reply != null && reply.startsWith("<")) {
			replyType = "text/html; charset=utf-8";
		} else if (reply != null && reply.startsWith("data:image/png;base64,")) {
			replyType = "image/png";
			out = Base64.getDecoder().decode(reply.substring("data:image/png;base64,".length()));
		}
		// ---- end pay ----
		exchange.getResponseHeaders().set("Content-Type", replyType);
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
