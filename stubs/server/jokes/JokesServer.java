/*
 * Stand-in for the jokes API server, which can't be had here: a small HTTP server on loopback.
 * GET /duanzi/api.php?m=api&a=jok&p=P&ps=PS&o=desc&t=T answers page P (from 1) of PS items of type T
 * ("" all, "pic", "text") from data/jokes.json, newest time first, with totalCount the number of
 * matching items. Any other path answers the file of that name under data/, 404 when there is none.
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort, its URLs unchanged.
 * Start it from the project folder: java -cp GSON_JAR stubs/server/jokes/JokesServer.java PORT
 */
package jokes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JokesServer {
	public static final File DATA = new File("stubs/server/data");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("jokes stand-in server on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server on a loopback port (0 picks a free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", JokesServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(DATA, path);
		byte[] body = new byte[0];
		int status = 200;
		if (path.equals("/duanzi/api.php")) {
			body = page(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String page(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String type = query.getOrDefault("t", "");
		int page = Integer.parseInt(query.getOrDefault("p", "1"));
		int pageSize = Integer.parseInt(query.getOrDefault("ps", "20"));
		List<JsonObject> items = new ArrayList<>();
		try (FileReader reader = new FileReader(new File(DATA, "jokes.json"), StandardCharsets.UTF_8)) {
			for (JsonElement item : JsonParser.parseReader(reader).getAsJsonArray()) {
				if (type.isEmpty() || type.equals(item.getAsJsonObject().get("type").getAsString()))
					items.add(item.getAsJsonObject());
			}
		}
		items.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(page * pageSize, items.size()); i++)
			list.add(items.get(i));
		JsonObject info = new JsonObject();
		info.addProperty("totalCount", String.valueOf(items.size()));
		JsonObject redata = new JsonObject();
		redata.add("info", info);
		redata.add("list", list);
		JsonObject answer = new JsonObject();
		answer.add("redata", redata);
		return answer.toString();
	}
}
