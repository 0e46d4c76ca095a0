/*
 * start loads the posts file once, on the first call, and then serves every path with one handler;
 * a request whose json parameter is anything else gets a 404 with an empty body, and every
 * request, answered or not, adds one to the counter.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's web service, on this machine at the port that the ws_endpoint string
 * names. It answers ?json=get_category_posts_android_hos&count=N&page=P&id=C from the posts in
 * stubs/posts.json: the category's posts, paged by count and page, with count, count_total and pages.
 */
public class WebService {
	public static final int PORT = 8089;
	/** Requests answered, so that a test can tell a cached response from a fetched one. */
	public static final AtomicInteger requests = new AtomicInteger();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		JsonArray all;
		try (FileReader reader = new FileReader("stubs/posts.json")) {
			all = new Gson().fromJson(reader, JsonArray.class);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			byte[] body = new byte[0];
			int status = 404;
			if ("get_category_posts_android_hos".equals(query.get("json"))) {
				int count = Integer.parseInt(query.get("count"));
				int page = Integer.parseInt(query.get("page"));
				JsonArray inCategory = new JsonArray();
				for (JsonElement post : all) {
					if (post.getAsJsonObject().get("category").getAsString().equals(query.get("id"))) {
						inCategory.add(post);
					}
				}
				JsonArray posts = new JsonArray();
				for (int i = (page - 1) * count; i >= 0 && i < page * count && i < inCategory.size(); i++) {
					posts.add(inCategory.get(i));
				}
				JsonObject response = new JsonObject();
				response.addProperty("status", "ok");
				response.addProperty("count", posts.size());
				response.addProperty("count_total", inCategory.size());
				response.addProperty("pages", (inCategory.size() + count - 1) / count);
				response.add("posts", posts);
				body = response.toString().getBytes(StandardCharsets.UTF_8);
				status = 200;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
