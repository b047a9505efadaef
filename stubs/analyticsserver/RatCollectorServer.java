// Replacement for the analytics (RAT) collector, which cannot be had here: a small HTTP server on
// 127.0.0.1 with an ephemeral port. A GET hands out the "rp" cookie; a POST takes a batch
// ("cpkg_none=[event, ...]"), keeps its events and answers 200. While made unavailable it answers
// 503 and keeps nothing. Each event kept is handed to received (the start prints them).
package analyticsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RatCollectorServer implements AutoCloseable {
    private static final String BATCH_KEY = "cpkg_none=";

    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();
    private final List<String> cookiesSeen = new ArrayList<>();
    private int batches;
    private volatile boolean available = true;
    /** Called with each event kept, as it arrives. */
    public volatile Consumer<JSONObject> received = event -> { };

    public RatCollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint URL, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized int batches() {
        return batches;
    }

    /** The Cookie headers that came with the batches. */
    public synchronized List<String> cookiesSeen() {
        return new ArrayList<>(cookiesSeen);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        int status;
        if (!available) {
            status = 503;
        } else if ("GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().add("Set-Cookie", "rp=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/; Max-Age=31536000");
            status = 200;
        } else if ("POST".equals(exchange.getRequestMethod())) {
            status = keep(new String(body, StandardCharsets.UTF_8), exchange.getRequestHeaders().getFirst("Cookie"));
        } else {
            status = 405;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private synchronized int keep(String body, String cookie) {
        if (!body.startsWith(BATCH_KEY)) return 400;
        try {
            JSONArray batch = new JSONArray(body.substring(BATCH_KEY.length()));
            for (int i = 0; i < batch.length(); i++) {
                events.add(batch.getJSONObject(i));
                received.accept(batch.getJSONObject(i));
            }
        } catch (JSONException e) {
            return 400;
        }
        batches++;
        if (cookie != null) cookiesSeen.add(cookie);
        return 200;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
