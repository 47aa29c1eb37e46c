package com.lornerex.dosnap.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's API server, which can't be had (plain JDK: com.sun.net.httpserver, state
 * in memory in a Store). It listens on 127.0.0.1 and answers:
 * <ul>
 * <li>"/api/&lt;path&gt;" (the app's DosnapApp.apiHost + apiDir + path): the endpoint registered for
 * the path, matched without case and without leading/trailing slashes. Query parameters and
 * urlencoded or multipart/form-data bodies all land in one Request. The endpoint's return value
 * is sent as JSON (HTTP 200); an ApiError becomes {code, ErrorMsg, msg}; an unknown path answers
 * 404 {code:"E404"} and is logged on stderr.</li>
 * <li>any other path: a stored image (Store.images), also under the "width_N/" and "crop_WxH/"
 * prefixes the app puts before a path (the stand-in sends the stored bytes unscaled).</li>
 * </ul>
 *
 * <p>Areas add endpoints in their own Api class (HomeApi, AccountApi, PhotoApi, EventApi, PeopleApi,
 * ChannelApi), which this constructor registers:
 * <pre>
 * server.on("member/banlist", req -&gt; {
 *     Store.User me = server.check(req).user;          // E… answer unless identifier+token are live
 *     List&lt;Object&gt; list = server.store.usersJson(server.store.bannedBy(me.userid), me);
 *     return ApiServer.ok("list", ApiServer.page(list, req));   // {"code":"S001","list":[…]}
 * });
 * </pre>
 * Endpoints run one at a time (under the Store's lock), so they need no locking of their own.
 *
 * <p>Run on its own: {@code main([port])}, default port 8610. -Ddosnap.server.log=true prints each
 * request.
 */
public class ApiServer {
	public static final int DEFAULT_PORT = 8610;

	public final Store store;
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final Map<String, AtomicInteger> calls = new HashMap<>();
	private final Map<String, String> lastUri = new HashMap<>();
	private final AtomicInteger inFlight = new AtomicInteger();
	private HttpServer http;
	private ExecutorService executor;

	public ApiServer() {
		this(new Store());
	}

	public ApiServer(Store store) {
		this.store = store;
		Api[] areas = { new CoreApi(), new HomeApi(), new AccountApi(), new PhotoApi(), new EventApi(),
				new PeopleApi(), new ChannelApi() };
		for (Api a : areas) {
			a.register(this);
		}
	}

	/**
	 * Adds an endpoint for "/api/" + path (any case; slashes at either end ignored). A path may be
	 * registered once only: a second registration throws, so clashes between areas show at once.
	 */
	public synchronized void on(String path, Endpoint endpoint) {
		String key = normalize(path);
		if (routes.containsKey(key)) {
			throw new IllegalStateException("endpoint registered twice: " + key);
		}
		routes.put(key, endpoint);
	}

	/**
	 * The live session named by the request's identifier and token (as every logged-in call sends
	 * them); throws ApiError E401 ("请先登录") when they are missing, unknown or expired.
	 */
	public Store.Session check(Request req) {
		Store.Session s = store.session(req.param("identifier"), req.param("token"));
		if (s == null) {
			throw new ApiError("E401", "登录已失效，请重新登录");
		}
		return s;
	}

	/** The caller if the request carries a live session, else null (for calls that work either way). */
	public Store.User viewer(Request req) {
		Store.Session s = store.session(req.param("identifier"), req.param("token"));
		return s == null ? null : s.user;
	}

	/** {"code":"S001", k1:v1, k2:v2…}. */
	public static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", "S001");
		m.putAll(Json.obj(keysAndValues));
		return m;
	}

	/** {"code":code, "ErrorMsg":msg, "msg":msg} as a value to return (rather than throw). */
	public static Map<String, Object> error(String code, String msg) {
		return Json.obj("code", code, "ErrorMsg", msg, "msg", msg);
	}

	/**
	 * One page of list: page is 1-based ("page" parameter, default 1), size from "pagesize"
	 * (default 15). Past the end: an empty list.
	 */
	public static <T> List<T> page(List<T> list, Request req) {
		return page(list, req.intParam("page", 1), req.intParam("pagesize", 15));
	}

	public static <T> List<T> page(List<T> list, int page, int size) {
		if (page < 1) page = 1;
		if (size < 1) size = 15;
		int from = (page - 1) * size;
		if (from >= list.size()) return new ArrayList<>();
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** How many requests to the path were answered so far (for tests that wait on a call). */
	public synchronized int calls(String path) {
		AtomicInteger n = calls.get(normalize(path));
		return n == null ? 0 : n.get();
	}

	/** The URI (path and query) of the last request to the path, as an access log records it; or null. */
	public synchronized String lastUri(String path) {
		return lastUri.get(normalize(path));
	}

	/** How many requests are being answered right now. */
	public int inFlight() {
		return inFlight.get();
	}

	/** Starts listening on 127.0.0.1:port (0 = a free port). */
	public ApiServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "dosnap-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/", the value for DosnapApp.apiHost. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	static String normalize(String path) {
		String p = path == null ? "" : path.trim();
		while (p.startsWith("/")) p = p.substring(1);
		while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
		return p.toLowerCase(Locale.ROOT);
	}

	private void serve(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			String rawPath = ex.getRequestURI().getPath();
			if (rawPath.toLowerCase(Locale.ROOT).startsWith("/api/")) {
				serveApi(ex, normalize(rawPath.substring(5)));
			} else {
				serveImage(ex, rawPath);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					Json.write(error("E500", String.valueOf(t))).getBytes(StandardCharsets.UTF_8));
		} finally {
			inFlight.decrementAndGet();
			ex.close();
		}
	}

	private void serveApi(HttpExchange ex, String path) throws Exception {
		byte[] body = Request.readAll(ex.getRequestBody());
		Map<String, String> headers = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
			if (!e.getValue().isEmpty()) headers.put(e.getKey(), e.getValue().get(0));
		}
		Request req = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
				ex.getRequestHeaders().getFirst("Content-Type"), body, headers);
		if (Boolean.getBoolean("dosnap.server.log")) {
			System.out.println("[dosnap server] " + req);
		}
		Endpoint endpoint;
		synchronized (this) {
			endpoint = routes.get(path);
		}
		Object result;
		int status = 200;
		if (endpoint == null) {
			System.err.println("[dosnap server] no endpoint for " + req);
			status = 404;
			result = error("E404", "no such endpoint: " + path);
		} else {
			try {
				synchronized (store) {
					result = endpoint.handle(req);
				}
			} catch (ApiError e) {
				result = error(e.code, e.getMessage());
			}
		}
		synchronized (this) {
			calls.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
			lastUri.put(path, ex.getRequestURI().toString());
		}
		if (result instanceof byte[]) {
			send(ex, status, "application/octet-stream", (byte[]) result);
		} else {
			send(ex, status, "application/json; charset=utf-8",
					Json.write(result).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Pattern SIZE_PREFIX = Pattern.compile("^(width_\\d+|crop_\\d+x\\d+)/(.*)$");

	private void serveImage(HttpExchange ex, String rawPath) throws IOException {
		String path = rawPath;
		while (path.startsWith("/")) path = path.substring(1);
		Matcher m = SIZE_PREFIX.matcher(path);
		while (m.matches()) {
			path = m.group(2);
			m = SIZE_PREFIX.matcher(path);
		}
		byte[] bytes = store.image(path);
		if (bytes == null) {
			send(ex, 404, "text/plain", ("no image at " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
		send(ex, 200, type, bytes);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The registered paths, sorted (for a look at what the server answers). */
	public synchronized List<String> paths() {
		List<String> l = new ArrayList<>(routes.keySet());
		Collections.sort(l);
		return l;
	}

	/** Starts the server on 127.0.0.1:8610, or the port given as the first argument. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ApiServer server = new ApiServer().start(port);
		System.out.println("[dosnap server] listening on " + server.baseUrl() + " (" + server.paths().size() + " endpoints)");
	}
}
