// Stand-in for the RAE login server (a sign-in service, not rebuilt): a plain in-memory server on
// 127.0.0.1 with an ephemeral port for the endpoints that the user SDK calls. It knows the users
// it is given, issues random tokens, refreshes and cancels them, and answers the IdInformation and
// MemberInformation calls for a valid access token; errors come as {"error", "error_description"}.
// Also serves the verification API's proof-of-work challenge ("pow"). On port 443 it answers over
// HTTPS with the certificate of rae.p12 beside this file, made for the user SDK module's fixed hosts
// (app.provider.example, stg.app.provider.example), which the hosts file beside it points at 127.0.0.1.
package rae;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class RaeLoginServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String[]> users = new ConcurrentHashMap<>();     // id -> password, first, last, easy id
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>(); // token -> user id
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> challenges = new ConcurrentHashMap<>();   // envelope -> key
    private final List<String> calls = new ArrayList<>();
    private volatile long expiresIn = 3600;
    private FileChannel portLock;

    public RaeLoginServer() throws IOException {
        this(0, null);
    }

    /** On the given port of 127.0.0.1 (0: any free one), over HTTPS with tls when it is not null. */
    private RaeLoginServer(int port, SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        server = tls == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
        if (tls != null) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** The domain to configure: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The certificate of rae.p12 with its key, trusted as well: a client trusts the server with its socket factory. */
    public static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = "raepass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/rae/rae.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /**
     * Over HTTPS on port 443 of 127.0.0.1, where the hosts file sends the user SDK module's fixed hosts.
     * The port is one for every run on this machine, so runs take turns through a lock file; without
     * wait, a run that finds the port taken fails at once.
     */
    public static RaeLoginServer onPort443(SSLContext tls, boolean wait) throws IOException {
        FileChannel lock = FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "rae-443.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        try {
            FileLock held = wait ? lock.lock() : lock.tryLock();
            if (held == null) {
                throw new IOException("port 443 is taken by another run");
            }
            RaeLoginServer server = new RaeLoginServer(443, tls);
            server.portLock = lock;
            return server;
        } catch (IOException | RuntimeException e) {
            lock.close();
            throw e;
        }
    }

    public void addUser(String id, String password, String firstName, String lastName, String easyId) {
        users.put(id, new String[]{password, firstName, lastName, easyId});
    }

    /** Lifetime in seconds of the tokens issued from now on. */
    public void setExpiresIn(long seconds) {
        expiresIn = seconds;
    }

    /** The paths called so far, with the grant type for engine/token. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public boolean isValid(String accessToken) {
        return accessTokens.containsKey(accessToken);
    }

    @Override
    public void close() {
        server.stop(0);
        if (portLock != null) {
            try {
                portLock.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] raw = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = parseForm(new String(raw, StandardCharsets.UTF_8));
        synchronized (this) {
            calls.add(path.equals("engine/token") ? path + " " + form.get("grant_type") : path);
        }
        try {
            if (path.equals("engine/token")) {
                token(exchange, form);
            } else if (path.equals("engine/token_cancel")) {
                String user = accessTokens.remove(String.valueOf(form.get("access_token")));
                if (user == null) {
                    error(exchange, 400, "invalid_token", "token is not valid");
                } else {
                    send(exchange, 200, "{}");
                }
            } else if (path.equals("engine/token_validate")) {
                if (isValid(form.get("access_token"))) {
                    send(exchange, 200, "{}");
                } else {
                    error(exchange, 400, "invalid_token", "token is not valid");
                }
            } else if (path.equals("pow")) {
                String key = UUID.randomUUID().toString();
                String envelope = UUID.randomUUID().toString();
                challenges.put(envelope, key);
                send(exchange, 200, "{\"result\":{\"type\":1,\"sealedEnvelope\":\"" + envelope
                        + "\",\"parameters\":{\"mask\":\"00\",\"key\":\"" + key + "\",\"seed\":0}}}");
            } else if (path.startsWith("engine/api/")) {
                String[] user = users.get(String.valueOf(accessTokens.get(String.valueOf(form.get("access_token")))));
                if (user == null) {
                    error(exchange, 401, "invalid_token", "token is not valid");
                } else if (path.startsWith("engine/api/IdInformation/GetEncryptedEasyId/")) {
                    send(exchange, 200, "{\"encryptedEasyId\":\"" + user[3] + "\"}");
                } else if (path.startsWith("engine/api/MemberInformation/GetName/")) {
                    send(exchange, 200, "{\"firstName\":\"" + user[1] + "\",\"lastName\":\"" + user[2] + "\"}");
                } else {
                    error(exchange, 404, "not_found", "unknown api");
                }
            } else {
                error(exchange, 404, "not_found", "unknown path");
            }
        } finally {
            exchange.close();
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String grant = String.valueOf(form.get("grant_type"));
        String user;
        if (grant.equals("password")) {
            String[] known = users.get(String.valueOf(form.get("username")));
            if (known == null || !known[0].equals(form.get("password"))) {
                error(exchange, 400, "invalid_grant", "username or password is wrong");
                return;
            }
            if (form.containsKey("challenge_sealed_envelope") && !solved(form)) {
                error(exchange, 400, "invalid_request", "challenge is not solved");
                return;
            }
            user = form.get("username");
        } else if (grant.equals("refresh_token")) {
            user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (user == null) {
                error(exchange, 400, "invalid_grant", "refresh token is not valid");
                return;
            }
        } else {
            error(exchange, 400, "unsupported_grant_type", grant);
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        send(exchange, 200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                + "\",\"expires_in\":" + expiresIn + ",\"token_type\":\"BEARER\",\"scope\":\""
                + form.getOrDefault("scope", "") + "\"}");
    }

    private boolean solved(Map<String, String> form) {
        String key = challenges.remove(form.get("challenge_sealed_envelope"));
        if (key == null) {
            return false;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((key + form.get("challenge_guess")).getBytes(StandardCharsets.UTF_8));
            return hash[0] == 0;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        send(exchange, status, "{\"error\":\"" + code + "\",\"error_description\":\"" + message + "\"}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
