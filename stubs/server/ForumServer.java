// Stand-in for the forum server (a server of the forum, not of this project): a small HTTP server
// that answers plain JSON, computed from its data file and its sessions.
// Run: java stubs/server/ForumServer.java stubs/server/forum-data.txt 8080
// (port 0 takes a free port; the first line printed names the port).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ForumServer {
	/** A guest counts as online for this long after its last call. */
	private static final long GUEST_ONLINE_MILLIS = 15 * 60 * 1000;

	private static final Map<String, Object> flags = new LinkedHashMap<>();
	/** The users by name: id, name, password and avatar URL ("-" for none). */
	private static final Map<String, String[]> users = new HashMap<>();
	private static final List<String> threads = new ArrayList<>();
	/** The author of each post. */
	private static final List<String> posts = new ArrayList<>();
	/** Every visitor by its cookie, a guest or signed in. */
	private static final Map<String, Visitor> visitors = new HashMap<>();

	private static final class Visitor {
		String userName;
		long lastSeen;
	}

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			String[] fields = line.trim().split("\\s+");
			if (fields[0].isEmpty() || fields[0].startsWith("#")) {
				continue;
			}
			switch (fields[0]) {
			case "user":
				users.put(fields[2], new String[] { fields[1], fields[2], fields[3], fields[4] });
				break;
			case "thread":
				threads.add(fields[1]);
				break;
			case "post":
				posts.add(fields[2]);
				break;
			default:
				flags.put(fields[0], fields[1]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/", ForumServer::answer);
		server.start();
		System.out.println("Forum server on port " + server.getAddress().getPort());
	}

	private static synchronized void answer(HttpExchange exchange) throws IOException {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String id = cookie == null ? null : cookie.replaceFirst("^.*sid=([^;]*).*$", "$1");
		Visitor visitor = visitors.get(id);
		if (visitor == null) {
			id = UUID.randomUUID().toString();
			visitor = new Visitor();
			visitors.put(id, visitor);
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + id + "; Path=/");
		}
		long now = System.currentTimeMillis();
		visitor.lastSeen = now;
		int status = 200;
		Map<String, Object> body = new LinkedHashMap<>();
		switch (exchange.getRequestURI().getPath()) {
		case "/config":
			body.putAll(flags);
			break;
		case "/login":
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] parts = pair.split("=", 2);
				form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
			String[] user = users.get(form.get("name"));
			if (user != null && user[2].equals(form.get("password"))) {
				visitor.userName = user[1];
				body.put("session", id);
			} else {
				status = 401;
				body.put("message", "Wrong user name or password");
			}
			break;
		case "/user":
			if (visitor.userName == null) {
				status = 401;
				body.put("message", "Not signed in");
			} else {
				String[] signedIn = users.get(visitor.userName);
				body.put("id", signedIn[0]);
				body.put("name", signedIn[1]);
				if (!signedIn[3].equals("-")) {
					body.put("avatar", signedIn[3]);
				}
			}
			break;
		case "/logout":
			visitors.remove(id);
			break;
		case "/stats":
			if ("1".equals(flags.get("restricted")) && visitor.userName == null) {
				status = 403;
				body.put("message", "Sign in to see the statistics");
				break;
			}
			int sessions = 0;
			int guests = 0;
			for (Visitor other : visitors.values()) {
				if (other.userName != null) {
					sessions++;
				} else if (now - other.lastSeen < GUEST_ONLINE_MILLIS) {
					guests++;
				}
			}
			body.put("threads", threads.size());
			body.put("posts", posts.size());
			body.put("members", users.size());
			body.put("active_members", new HashSet<>(posts).size());
			body.put("online", sessions + guests);
			body.put("guests_online", guests);
			break;
		default:
			status = 404;
			body.put("message", "No such page");
		}
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : body.entrySet()) {
			json.append(json.length() > 1 ? ", \"" : "\"").append(entry.getKey()).append("\": ");
			Object value = entry.getValue();
			json.append(value instanceof String ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
		}
		byte[] bytes = json.append("}").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
