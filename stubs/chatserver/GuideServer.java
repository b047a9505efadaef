// Stand-in for the guide part of the chat SDK's tag server, which can't be had: a small working
// replacement on 127.0.0.1 with an ephemeral port that holds guides (native automatons) and takes
// the guide analytics events. Point the SDK at it with NuanMessaging.overrideTagDomain(url()).
//
//   PUT  /admin/automaton?automatonID=ID   body: the guide JSON      -> 204 (held under ID)
//   GET  /tagserver/v1/getNativeAutomaton?automatonID=ID              -> the guide JSON, else 404
//   POST /tagserver/logging/logDataEvtList  stringifiedDataArray=[..] -> {} (each event kept)
//   GET  /admin/events                                                -> [all events kept]
package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class GuideServer {
    private final HttpServer server;
    private final Map<String, String> automatons = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    private GuideServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static GuideServer start() throws IOException {
        return new GuideServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void putAutomaton(String automatonID, String json) {
        automatons.put(automatonID, json);
    }

    /** The events logged so far, each the JSON text of one event. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        synchronized (this) {
            if (path.equals("/admin/automaton") && exchange.getRequestMethod().equals("PUT")) {
                automatons.put(query.get("automatonID"), body);
                status = 204;
                answer = "";
            } else if (path.equals("/tagserver/v1/getNativeAutomaton")) {
                answer = automatons.get(query.get("automatonID"));
                if (answer == null) {
                    status = 404;
                    answer = "{\"error\":\"no such automaton\"}";
                }
            } else if (path.equals("/tagserver/logging/logDataEvtList")) {
                try {
                    JSONArray list = new JSONArray(form(body).get("stringifiedDataArray"));
                    for (int i = 0; i < list.length(); i++) {
                        events.add(list.get(i).toString());
                    }
                    answer = "{}";
                } catch (JSONException | NullPointerException e) {
                    status = 400;
                    answer = "{\"error\":\"stringifiedDataArray is not a JSON array\"}";
                }
            } else if (path.equals("/admin/events")) {
                answer = new JSONArray(events).toString();
            } else {
                status = 404;
                answer = "{\"error\":\"not found\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        if (status != 204) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            exchange.close();
        }
    }
}
