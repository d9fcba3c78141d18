package standin.splunk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a Splunk HTTP Event Collector (a server with no package): accepts POSTs to
 * /services/collector carrying "Authorization: Splunk &lt;token&gt;", keeps each event body in memory and
 * answers as a collector does. Listens on 127.0.0.1 only.
 */
public class HecServer {

    private int port;
    private String token;
    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    public void setPort(int port) {
        this.port = port;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/services/collector", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The port listened on (the one given, or the one chosen for port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The event bodies received so far, oldest first. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "{\"text\":\"Method not allowed\",\"code\":6}";
        } else if (!("Splunk " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 403;
            answer = "{\"text\":\"Invalid token\",\"code\":4}";
        } else if (body.trim().isEmpty()) {
            status = 400;
            answer = "{\"text\":\"No data\",\"code\":5}";
        } else {
            synchronized (this) {
                events.add(body);
            }
            status = 200;
            answer = "{\"text\":\"Success\",\"code\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
