// Stand-in: the outside OAuth2, CSRF and accounts REST servers that the 097 REST client calls.
package standin.scl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the outside servers of the REST client (097): an OAuth2 token endpoint (client-credentials grant),
 * a CSRF token endpoint and the accounts REST API that example/scl/accounts-swagger.yaml describes, on a JDK
 * HttpServer bound to 127.0.0.1. The API keeps accounts in memory; it accepts Basic credentials, the API key or a
 * bearer token it issued, and asks a CSRF token it issued on POST, PUT and DELETE.
 */
public class AccountsApiStandIn implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final String basicCredentials;
    private final String clientCredentials;
    private final String apiKey;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> csrfTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, ObjectNode> accounts = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();

    /**
     * Starts the stand-in on a free port of 127.0.0.1.
     *
     * @param user user name of the Basic credentials, with password
     * @param clientId OAuth2 client id, with clientSecret
     * @param apiKey value of the X-API-KEY header
     */
    public AccountsApiStandIn(String user, String password, String clientId, String clientSecret, String apiKey)
            throws IOException {
        this.basicCredentials = encode(user, password);
        this.clientCredentials = encode(clientId, clientSecret);
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth/token", this::token);
        server.createContext("/csrf", this::csrf);
        server.createContext("/accounts", this::accounts);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static String encode(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private void token(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod()) || !body.contains("grant_type=client_credentials")) {
            send(exchange, 400, error("unsupported_grant_type"));
        } else if (!clientCredentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, error("invalid_client"));
        } else {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            ObjectNode answer = JSON.createObjectNode().put("access_token", token).put("token_type", "bearer")
                    .put("expires_in", 3600);
            send(exchange, 200, answer);
        }
    }

    private void csrf(HttpExchange exchange) throws IOException {
        String token = UUID.randomUUID().toString();
        csrfTokens.add(token);
        exchange.getResponseHeaders().add("X-CSRF-TOKEN", token);
        exchange.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=" + token + "; Path=/");
        send(exchange, 200, JSON.createObjectNode().put("csrfToken", token));
    }

    private void accounts(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        boolean authenticated = basicCredentials.equals(authorization)
                || apiKey.equals(exchange.getRequestHeaders().getFirst("X-API-KEY"))
                || (authorization != null && authorization.startsWith("Bearer ")
                        && tokens.contains(authorization.substring("Bearer ".length())));
        if (!authenticated) {
            send(exchange, 401, error("not authenticated"));
            return;
        }
        if (!"GET".equals(method) && !csrfTokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("X-CSRF-TOKEN")))) {
            send(exchange, 403, error("missing or unknown CSRF token"));
            return;
        }

        String id = exchange.getRequestURI().getPath().replaceFirst("^/accounts/?", "");
        if ("POST".equals(method) && id.isEmpty()) {
            ObjectNode account = (ObjectNode) JSON.readTree(exchange.getRequestBody());
            account.put("id", String.valueOf(lastId.incrementAndGet()));
            accounts.put(account.get("id").asText(), account);
            send(exchange, 201, account);
        } else if (!accounts.containsKey(id)) {
            send(exchange, 404, error("unknown account " + id));
        } else if ("GET".equals(method)) {
            send(exchange, 200, accounts.get(id));
        } else if ("PUT".equals(method)) {
            ObjectNode account = (ObjectNode) JSON.readTree(exchange.getRequestBody());
            account.put("id", id);
            accounts.put(id, account);
            send(exchange, 200, account);
        } else if ("DELETE".equals(method)) {
            accounts.remove(id);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            send(exchange, 405, error("method not allowed"));
        }
    }

    private static ObjectNode error(String message) {
        return JSON.createObjectNode().put("message", message);
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
