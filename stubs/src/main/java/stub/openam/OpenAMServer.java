// Stand-in: a small OpenAM server for the 099 REST client, which no registry serves as a runnable server.
package stub.openam;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for an OpenAM server, which cannot run here. A JDK HttpServer on 127.0.0.1 that
 * answers the six REST calls of the 099 client (AMAuthenticateResource, AMSessionResource):
 * <ul>
 * <li>POST json/realms/{realm}/authenticate (X-OpenAM-Username / X-OpenAM-Password) -> {"tokenId"}</li>
 * <li>POST json/realms/root/sessions/?_action=getSessionInfo (iplanetDirectoryPro) -> username,
 * universalId, realm, sessionHandle, properties</li>
 * <li>?_action=validate -> {"valid"}, ?_action=logout -> {"result"}</li>
 * <li>GET ?_queryFilter=realm eq "/x" -> {"result":[sessions]} (caller's session must be valid)</li>
 * <li>?_action=logoutbyhandle with {"sessionHandles":[...]} -> {"result":{handle:true}}</li>
 * </ul>
 * Users and their session properties are registered with {@link #addUser}; sessions live in
 * memory. Errors answer with AM's error body {"code","reason","message"}.
 */
public class OpenAMServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer server;
	private final Map<String, User> users = new ConcurrentHashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();

	private static final class User {
		String realm;
		String name;
		String password;
		Map<String, String> properties;
	}

	private static final class Session {
		User user;
		String handle;
	}

	/**
	 * @param port port on 127.0.0.1, 0 for a free one
	 */
	public OpenAMServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public OpenAMServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * @return base URL to hand to AMRESTService.initialize, e.g. http://127.0.0.1:port/openam/
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/openam/";
	}

	/**
	 * Registers a user of a realm; its sessions carry the given properties.
	 */
	public void addUser(String realm, String name, String password, Map<String, String> properties) {
		User u = new User();
		u.realm = realm;
		u.name = name;
		u.password = password;
		u.properties = new LinkedHashMap<>(properties);
		users.put(key(realm, name), u);
	}

	private static String key(String realm, String name) {
		return realm + "|" + name.toLowerCase();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Map<String, String> query = parseQuery(uri.getRawQuery());
			String body = readBody(ex.getRequestBody());
			int realms = path.indexOf("/json/realms/");
			if (realms < 0) {
				error(ex, 404, "Not Found", "No resource " + path);
				return;
			}
			String[] rest = path.substring(realms + "/json/realms/".length()).split("/");
			// Only one realm segment is matched before authenticate or sessions, so a sub-realm
			// path such as json/realms/root/realms/sub/authenticate gets 404 here, while OpenAM
			// serves sub-realms under such paths.
			if (rest.length == 2 && "authenticate".equals(rest[1]) && "POST".equals(ex.getRequestMethod())) {
				authenticate(ex, rest[0]);
			} else if (rest.length == 2 && "sessions".equals(rest[1])) {
				sessions(ex, query, body);
			} else {
				error(ex, 404, "Not Found", "No resource " + path);
			}
		} catch (RuntimeException e) {
			error(ex, 500, "Internal Server Error", String.valueOf(e.getMessage()));
		}
	}

	private void authenticate(HttpExchange ex, String realm) throws IOException {
		// Credentials are read only from these two headers and the request body is ignored; OpenAM
		// can also run a login through callbacks that are sent back and forth in the JSON body.
		String name = ex.getRequestHeaders().getFirst("X-OpenAM-Username");
		String password = ex.getRequestHeaders().getFirst("X-OpenAM-Password");
		User u = name == null ? null : users.get(key(realm, name));
		if (u == null || !u.password.equals(password)) {
			error(ex, 401, "Unauthorized", "Authentication Failed");
			return;
		}
		Session s = new Session();
		s.user = u;
		s.handle = "shandle:" + UUID.randomUUID();
		String tokenId = UUID.randomUUID().toString().replace("-", "") + "*";
		// A session stays in this map until logout or logoutbyhandle removes it. OpenAM ends a
		// session after its idle or maximum session time, but this stub never expires one.
		sessions.put(tokenId, s);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("tokenId", tokenId);
		out.put("successUrl", "/openam/console");
		out.put("realm", "/" + realm);
		json(ex, 200, out);
	}

	private void sessions(HttpExchange ex, Map<String, String> query, String body) throws IOException {
		String token = ex.getRequestHeaders().getFirst("iplanetDirectoryPro");
		Session s = token == null ? null : sessions.get(token);
		String action = query.get("_action");
		if ("GET".equals(ex.getRequestMethod()) && query.containsKey("_queryFilter")) {
			if (s == null) {
				error(ex, 401, "Unauthorized", "Access Denied");
				return;
			}
			// OpenAM evaluates the general query filter grammar of its REST API. This stub reads
			// only the realm equality form, so the conditions of any other filter are not applied
			// to the sessions it lists.
			String realm = realmOfFilter(query.get("_queryFilter"));
			List<Map<String, Object>> result = new ArrayList<>();
			for (Session other : sessions.values()) {
				if (realm == null || realm.equals("/" + other.user.realm)) {
					Map<String, Object> e = new LinkedHashMap<>();
					e.put("username", other.user.name);
					e.put("universalId", universalId(other.user));
					e.put("realm", "/" + other.user.realm);
					e.put("sessionHandle", other.handle);
					result.add(e);
				}
			}
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("result", result);
			out.put("resultCount", result.size());
			json(ex, 200, out);
			return;
		}
		if (action == null || !"POST".equals(ex.getRequestMethod())) {
			error(ex, 400, "Bad Request", "Action or query filter expected");
			return;
		}
		switch (action) {
			case "validate": {
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("valid", s != null);
				if (s != null) {
					out.put("uid", s.user.name);
					out.put("realm", "/" + s.user.realm);
				}
				json(ex, 200, out);
				return;
			}
			case "getSessionInfo": {
				if (s == null) {
					error(ex, 401, "Unauthorized", "Invalid session");
					return;
				}
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("username", s.user.name);
				out.put("universalId", universalId(s.user));
				out.put("realm", "/" + s.user.realm);
				out.put("sessionHandle", s.handle);
				out.put("properties", s.user.properties);
				json(ex, 200, out);
				return;
			}
			case "logout": {
				if (s == null) {
					error(ex, 401, "Unauthorized", "Invalid session");
					return;
				}
				sessions.remove(token);
				json(ex, 200, Map.of("result", "Successfully logged out"));
				return;
			}
			case "logoutbyhandle": {
				if (s == null) {
					error(ex, 401, "Unauthorized", "Access Denied");
					return;
				}
				Map<String, Object> result = new LinkedHashMap<>();
				JsonNode handles = MAPPER.readTree(body).path("sessionHandles");
				for (JsonNode h : handles) {
					String handle = h.asText();
					boolean removed = sessions.values().removeIf(other -> other.handle.equals(handle));
					result.put(handle, removed);
				}
				json(ex, 200, Map.of("result", result));
				return;
			}
			default:
				error(ex, 400, "Bad Request", "Unknown action " + action);
		}
	}

	private static String universalId(User u) {
		return "id=" + u.name + ",ou=user,o=" + u.realm + ",ou=services,dc=openam";
	}

	/**
	 * realm eq "/x" -> /x; any other filter matches every session.
	 */
	private static String realmOfFilter(String filter) {
		String f = filter.trim();
		if (f.startsWith("realm eq \"") && f.endsWith("\"")) {
			return f.substring("realm eq \"".length(), f.length() - 1);
		}
		return null;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> q = new HashMap<>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return q;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String readBody(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void error(HttpExchange ex, int code, String reason, String message) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("code", code);
		out.put("reason", reason);
		out.put("message", message);
		json(ex, code, out);
	}

	private static void json(HttpExchange ex, int code, Object value) throws IOException {
		byte[] bytes = MAPPER.writeValueAsBytes(value);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/**
	 * Runs the stand-in: {@code OpenAMServer <port> <realm> <user> <password> [name=value ...]}.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 4) {
			System.err.println("usage: OpenAMServer <port> <realm> <user> <password> [name=value ...]");
			System.exit(2);
		}
		OpenAMServer s = new OpenAMServer(Integer.parseInt(args[0]));
		Map<String, String> props = new LinkedHashMap<>();
		for (int i = 4; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			props.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		s.addUser(args[1], args[2], args[3], props);
		s.start();
		System.out.println("OpenAM stand-in listening on " + s.getUrl());
	}
}
