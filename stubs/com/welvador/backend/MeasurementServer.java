// Replacement for the network-measurement SDK's servers, which can't be had: the measurement
// backend (device registration, feedback, passive data and call-analytics uploads), the
// speed-test server (ping, download bytes, upload sink) and the operator-configuration server
// (the XML it holds). It listens on 127.0.0.1 with an ephemeral port; point the SDK's settings
// (SdkPreferences base, upload and operator-config URLs) at url().
package com.welvador.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public class MeasurementServer {
    private static final int MAX_DOWNLOAD = 8 * 1024 * 1024;
    private final HttpServer server;
    private final Map<String, String> registrations = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> callAnalytics = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private volatile String operatorConfig;
    private volatile long uploadedBytes;

    public MeasurementServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/register", exchange -> {
            String clientId = UUID.randomUUID().toString();
            String deviceId = UUID.randomUUID().toString();
            registrations.put(clientId, body(exchange));
            reply(exchange, 200, "{\"clientId\":\"" + clientId + "\",\"deviceId\":\"" + deviceId + "\"}");
        });
        server.createContext("/speedtest/ping", exchange -> reply(exchange, 200, "pong"));
        server.createContext("/speedtest/download", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int bytes = query != null && query.startsWith("bytes=") ? Integer.parseInt(query.substring(6)) : 0;
            if (bytes <= 0 || bytes > MAX_DOWNLOAD) {
                reply(exchange, 400, "bytes=1.." + MAX_DOWNLOAD);
                return;
            }
            byte[] chunk = new byte[64 * 1024];
            new Random().nextBytes(chunk);
            exchange.sendResponseHeaders(200, bytes);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < bytes; sent += chunk.length) {
                    out.write(chunk, 0, Math.min(chunk.length, bytes - sent));
                }
            }
        });
        server.createContext("/speedtest/upload", exchange -> {
            long n = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = exchange.getRequestBody()) {
                for (int r; (r = in.read(buffer)) != -1; ) {
                    n += r;
                }
            }
            uploadedBytes += n;
            reply(exchange, 200, "{\"bytes\":" + n + "}");
        });
        server.createContext("/feedback", exchange -> {
            if (!known(exchange)) {
                reply(exchange, 401, "unknown client");
                return;
            }
            feedbacks.add(body(exchange));
            reply(exchange, 200, "{\"feedbackId\":" + feedbacks.size() + "}");
        });
        server.createContext("/upload", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            uploads.put(query == null ? "" : query.replace("file=", ""), bytes(exchange.getRequestBody()));
            reply(exchange, 200, "{\"stored\":true}");
        });
        server.createContext("/callanalytics", exchange -> {
            callAnalytics.add(body(exchange));
            reply(exchange, 200, "{\"stored\":true}");
        });
        server.createContext("/operator-config.xml", exchange -> {
            String xml = operatorConfig;
            reply(exchange, xml == null ? 404 : 200, xml == null ? "no operator configuration" : xml);
        });
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setOperatorConfig(String xml) {
        operatorConfig = xml;
    }

    public Map<String, String> registrations() {
        return registrations;
    }

    public List<String> feedbacks() {
        return feedbacks;
    }

    public List<String> callAnalytics() {
        return callAnalytics;
    }

    public Map<String, byte[]> uploads() {
        return uploads;
    }

    public long uploadedBytes() {
        return uploadedBytes;
    }

    public void stop() {
        server.stop(0);
    }

    private boolean known(HttpExchange exchange) {
        String clientId = exchange.getRequestHeaders().getFirst("X-Client-Id");
        return clientId != null && registrations.containsKey(clientId);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(bytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
