package standin.configservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the config service (a server with no package): keeps configuration files in memory under their
 * identifiers (useCase, componentId, tenantId, branchId) and answers the search that an interface pack posts to
 * /configuration/&lt;environment&gt;/&lt;type&gt;/search with {"results":[{name, identifiers, version, file}]}, the file
 * Base64-encoded and only the latest version when "latest" is asked. Listens on 127.0.0.1 only.
 */
public class ConfigServiceServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private int port;
    private HttpServer server;
    private final List<Map<String, Object>> configurations = new ArrayList<>();

    public void setPort(int port) {
        this.port = port;
    }

    /** Files put in with setConfigurations: identifiers given as "useCase=..,componentId=..,..." mapped to the file text. */
    public void setConfigurations(Map<String, String> byIdentifiers) {
        for (Map.Entry<String, String> entry : byIdentifiers.entrySet()) {
            Map<String, String> identifiers = new LinkedHashMap<>();
            for (String pair : entry.getKey().split(",")) {
                String[] kv = pair.split("=", 2);
                identifiers.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
            }
            put("configuration", identifiers, "1", entry.getValue().getBytes(StandardCharsets.UTF_8));
        }
    }

    public synchronized void put(String name, Map<String, String> identifiers, String version, byte[] file) {
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("name", name);
        configuration.put("identifiers", identifiers);
        configuration.put("version", version);
        configuration.put("file", Base64.getEncoder().encodeToString(file));
        configurations.add(configuration);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/configuration/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/search")) {
                status = 404;
                answer = error("No such resource");
            } else {
                Map<String, Object> search = JSON.readValue(exchange.getRequestBody(), Map.class);
                Map<String, String> wanted = (Map<String, String>) search.get("identifiers");
                boolean latest = Boolean.TRUE.equals(search.get("latest"));
                List<Map<String, Object>> results = find(wanted == null ? new LinkedHashMap<>() : wanted, latest);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("results", results);
                answer = body;
            }
        } catch (IOException | RuntimeException e) {
            status = 400;
            answer = error("Bad search: " + e.getMessage());
        }
        byte[] bytes = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized List<Map<String, Object>> find(Map<String, String> wanted, boolean latest) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> configuration : configurations) {
            Map<String, String> identifiers = (Map<String, String>) configuration.get("identifiers");
            boolean matches = true;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                if (w.getValue() != null && !w.getValue().equals(identifiers.get(w.getKey()))) {
                    matches = false;
                }
            }
            if (matches) {
                if (latest) {
                    // one result per set of identifiers: the highest version
                    found.removeIf(f -> f.get("identifiers").equals(identifiers)
                            && compare((String) f.get("version"), (String) configuration.get("version")) <= 0);
                    if (found.stream().anyMatch(f -> f.get("identifiers").equals(identifiers))) {
                        continue;
                    }
                }
                found.add(configuration);
            }
        }
        return found;
    }

    private static int compare(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static Map<String, Object> error(String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", text);
        return body;
    }
}
