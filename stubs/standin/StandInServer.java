/*
 * Stand-in for the servers the app talks to (not part of the app): one small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) on a free port. Each part of it keeps its state in memory
 * and computes its answers from the requests and that state. Tests and the start command start it
 * and point the app at it through the settings the README names.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static HttpServer server;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:34567 (no slash). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            // Binding port 0 lets the system choose the port, so the base URL changes from run to
            // run and must be taken from start(), where a real server's address would stay fixed.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/m/c/", new AccountServer());
            OauthProviderServer providers = new OauthProviderServer();
            server.createContext("/sns/", providers);
            server.createContext("/2/", providers);
            server.createContext("/v3/", providers);
            server.createContext("/files/", exchange -> {
                byte[] data = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
                if (data == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    reply(exchange, 200, "application/octet-stream", data);
                }
            });
            ShopServer shop = new ShopServer();
            server.createContext("/show.api", shop);
            server.createContext("/update.api", shop);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves the bytes at {base}/files/{name} (downloads: avatars, updates). */
    public static void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Query string and form body parameters, decoded. */
    static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
