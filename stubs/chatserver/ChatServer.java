// Stand-in for the chat SDK's servers (auth, engagement API, file transfer, tag server), which can't be
// had: a small working replacement on 127.0.0.1 with an ephemeral port. It issues tokens, holds
// engagements and their messages, takes uploads, data passes and profile events, and answers from what
// it holds. Its own agent side (/agent/...) lets a person or a test act as the agent.
//
// Point the SDK at it with NuanMessaging.overrideAPIDomain/overrideAuthDomain/overrideFileUPloadDomain/
// overrideTagDomain(url()) (ECareSDKModule.setCredentials passes apiDomain, authDomain and fileApi on).
// The profile host (api-ssvp-<dc>) has no setting: a Volley HurlStack UrlRewriter, given to
// NuanMessaging.initialize, points it here. Run on its own: java chatserver.ChatServer <clientID>
// <clientSecret> (prints the URL).
//
// Endpoints (form bodies are application/x-www-form-urlencoded; answers are JSON unless said):
//   POST /oauth-server/oauth/token        Basic clientID:clientSecret, grant_type=client_credentials
//                                         -> {access_token, token_type, expires_in}; 401 on wrong client
//   Every /engagementAPI/v2/customer/... call needs "Authorization: Bearer <issued token>", else 401.
//   GET  .../engagement?siteID&businessUnitID&agentGroupID&businessRuleID&InitialMessage[&customerID]
//        [&persistentCustomerId=k,v;k,v][&pushNotificationDeviceID] (the device's push token, kept on
//        the engagement)  -> {status: accepted (an agent of the group is logged in) |
//        queued, engagementID, customerID}; the initial message is the first chat line
//   GET  .../message?engagementID          -> {messages:[...]} not yet delivered to the customer
//                                             (waits up to 1 s for one)
//   POST .../message   engagementID, messageType, messageText | state=closed   -> {} (stored; a text
//                                         also joins the customer's messages, which the eCare screen shows)
//   POST .../customerIsTyping engagementID,isTyping; .../activity; .../dataPass; .../emailTranscript;
//        .../event/assisted                -> {} (stored on the engagement)
//   GET  .../conversationTranscript?persistentCustomerID={"k":"v"}|customerID -> {customerID,
//        conversations:[{conversationID, outcome: active|closed, messages:[...]}]}
//   GET  .../customerActiveConversations, .../customerStatus (hasPendingMessages),
//        .../surveyUrl?engagementID (surveyUrl, surveyLaunchData), .../agentAvailability?agentGroupID
//   POST /filetransfer/rest/cont/uploadFile multipart siteId + file -> {fileName, responseStatus}
//   GET  /chatfiles/<siteID>/<fileName>    -> the uploaded bytes
//   POST /tagserver/v1/dataCollection/startSession (JSON) -> {tcCustomerId, sessionId}; keeps a
//        visitor profile {_id, siteID, keyObject:[tcCustomerId]} for the customer
//   GET  /profiles?siteId&keys=k1,k2 | /profiles/<siteID>/<_id> -> the held profile, else 404
//   POST /tagserver/v1/dataCollection/<event>           -> {} (stored)
//   GET  /tagserver/v1/jsonBRApi/getRules?siteID        -> the rules document posted to /admin/rules
//   GET  /tagserver/scripts/getScript?scriptID|scriptName -> <scripts><script>opener</script></scripts>
//        posted to /admin/script?name=...
//   GET  /tagserver/surveys/launchNativePostChatSurvey -> the survey page (HTML)
//   GET  /tagserver/v1/getNativeAutomaton?automatonID -> the guide JSON posted to /admin/automaton?automatonID,
//        else 404
//   POST /tagserver/logging/logDataEvtList stringifiedDataArray=[..] -> {} (each guide event stored)
//   Agent side: POST /agent/login?agentGroupID&alias; /agent/message?engagementID&text[&messageData];
//   /agent/typing?engagementID&typing=true|false; /agent/command?engagementID&cmd;
//   /agent/close?engagementID&resolved=true|false; GET /agent/engagement?engagementID (all it holds);
//   GET /agent/events (profile and guide events)
package chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ChatServer {
    private static final String CUSTOMER = "/engagementAPI/v2/customer/";

    /** One engagement: its ids, the messages for the customer and what the customer sent. */
    public static class Engagement {
        public final String id, customerID, siteID, agentGroupID;
        public final List<String> persistentKeys = new ArrayList<>();
        public final List<JsonObject> messages = new ArrayList<>();
        public final List<Map<String, String>> fromCustomer = new ArrayList<>();
        public final Map<String, String> dataPass = new LinkedHashMap<>();
        public int delivered;
        public boolean open = true, customerTyping;
        public String agentAlias, pushNotificationDeviceID;

        Engagement(String id, String customerID, String siteID, String agentGroupID) {
            this.id = id;
            this.customerID = customerID;
            this.siteID = siteID;
            this.agentGroupID = agentGroupID;
        }
    }

    private final HttpServer server;
    private final String clientID, clientSecret;
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Engagement> engagements = new LinkedHashMap<>();
    private final Map<String, String> agents = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> scripts = new HashMap<>();
    private final Map<String, String> automatons = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> profiles = new ArrayList<>();
    private String rules = "{\"rules\":[]}";

    private ChatServer(String clientID, String clientSecret) throws IOException {
        this.clientID = clientID;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static ChatServer start(String clientID, String clientSecret) throws IOException {
        return new ChatServer(clientID, clientSecret);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Engagement engagement(String id) {
        return engagements.get(id);
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args[0], args[1]).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.equals("/oauth-server/oauth/token")) {
                token(ex, q);
            } else if (path.startsWith(CUSTOMER)) {
                if (!authorised(ex)) {
                    send(ex, 401, "{\"error\":\"invalid_token\"}");
                    return;
                }
                customer(ex, path.substring(CUSTOMER.length()), q);
            } else if (path.equals("/filetransfer/rest/cont/uploadFile")) {
                upload(ex, type, body);
            } else if (path.startsWith("/chatfiles/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/chatfiles/".length()));
                }
                sendBytes(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if (path.startsWith("/tagserver/")) {
                tag(ex, path, q, body);
            } else if (path.startsWith("/profiles")) {
                profile(ex, path, q);
            } else if (path.startsWith("/agent/") || path.startsWith("/admin/")) {
                agent(ex, path, q, body);
            } else {
                send(ex, 404, "{}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":\"" + e + "\"}");
        }
    }

    private synchronized void token(HttpExchange ex, Map<String, String> q) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((clientID + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth) || !"client_credentials".equals(q.get("grant_type"))) {
            send(ex, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, System.currentTimeMillis() + 3600_000L);
        send(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":\"3600\"}");
    }

    private synchronized boolean authorised(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return false;
        Long until = tokens.get(auth.substring(7));
        return until != null && until > System.currentTimeMillis();
    }

    private void customer(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        if (call.equals("message") && ex.getRequestMethod().equals("GET")) {
            poll(ex, q.get("engagementID"));
            return;
        }
        synchronized (this) {
            Engagement e = engagements.get(q.get("engagementID"));
            JsonObject answer = new JsonObject();
            switch (call) {
                case "engagement":
                    answer = engage(q);
                    break;
                case "message":
                    if (e == null) {
                        send(ex, 404, "{}");
                        return;
                    }
                    e.fromCustomer.add(q);
                    if (q.get("messageText") != null && e.open) {
                        addMessage(e, message(q.getOrDefault("messageType", "chatLine"), "messageText", q.get("messageText"), "chatroom.member.type", "customer", "engagementID", e.id));
                    }
                    if ("closed".equals(q.get("state")) && e.open) {
                        e.open = false;
                        addMessage(e, message("stateChange", "state", "closed", "user.type", "customer", "engagementID", e.id));
                    }
                    break;
                case "customerIsTyping":
                    if (e != null) e.customerTyping = Boolean.parseBoolean(q.get("isTyping"));
                    break;
                case "dataPass":
                    if (e != null) {
                        for (Map.Entry<String, String> p : q.entrySet()) {
                            if (!p.getKey().equals("engagementID") && !p.getKey().equals("customerID")) {
                                e.dataPass.put(p.getKey(), p.getValue());
                            }
                        }
                    }
                    break;
                case "activity":
                case "emailTranscript":
                case "event/assisted":
                    if (e != null) e.fromCustomer.add(q);
                    break;
                case "conversationTranscript":
                case "customerActiveConversations":
                    answer = transcript(q, call.equals("customerActiveConversations"));
                    break;
                case "customerStatus":
                    answer.addProperty("hasPendingMessages", pending(q));
                    break;
                case "surveyUrl":
                    if (e == null) {
                        send(ex, 404, "{}");
                        return;
                    }
                    answer.addProperty("surveyUrl", url() + "/tagserver/surveys/launchNativePostChatSurvey");
                    answer.addProperty("surveyLaunchData", "engagementID=" + e.id + "&customerID=" + e.customerID);
                    break;
                case "agentAvailability":
                    boolean online = agents.containsKey(q.get("agentGroupID"));
                    answer.addProperty("status", online ? "online" : "offline");
                    answer.addProperty("availability", String.valueOf(online));
                    answer.addProperty("inHOP", "true");
                    break;
                default:
                    send(ex, 404, "{}");
                    return;
            }
            send(ex, 200, answer.toString());
        }
    }

    private JsonObject engage(Map<String, String> q) {
        String group = q.get("agentGroupID");
        String customerID = q.get("customerID") != null ? q.get("customerID") : String.valueOf(ids.incrementAndGet());
        Engagement e = new Engagement(String.valueOf(ids.incrementAndGet()), customerID, q.get("siteID"), group);
        String persistent = q.get("persistentCustomerId");
        if (persistent != null) {
            for (String pair : persistent.split(";")) {
                e.persistentKeys.add(pair.replaceFirst(",", ":"));
            }
        }
        e.pushNotificationDeviceID = q.get("pushNotificationDeviceID");
        engagements.put(e.id, e);
        Map<String, String> first = new HashMap<>();
        first.put("messageType", "chatLine");
        first.put("messageText", q.get("InitialMessage"));
        e.fromCustomer.add(first);
        addMessage(e, message("chatLine", "messageText", q.get("InitialMessage"), "chatroom.member.type", "customer", "engagementID", e.id));
        JsonObject answer = new JsonObject();
        if (agents.containsKey(group)) {
            assign(e, agents.get(group));
            answer.addProperty("status", "accepted");
        } else {
            answer.addProperty("status", "queued");
        }
        answer.addProperty("engagementID", e.id);
        answer.addProperty("customerID", e.customerID);
        return answer;
    }

    private void assign(Engagement e, String alias) {
        e.agentAlias = alias;
        addMessage(e, message("memberConnected", "chatroom.member.type", "agent", "agent.alias", alias, "agentID", alias, "engagementID", e.id, "display.text", alias + " joined the chat"));
        addMessage(e, message("stateChange", "state", "assigned", "agentID", alias, "agent.alias", alias, "engagementID", e.id));
    }

    private JsonObject transcript(Map<String, String> q, boolean activeOnly) {
        List<String> keys = new ArrayList<>();
        if (q.get("persistentCustomerID") != null) {
            JsonObject ids = JsonParser.parseString(q.get("persistentCustomerID")).getAsJsonObject();
            for (String k : ids.keySet()) keys.add(k + ":" + ids.get(k).getAsString());
        }
        JsonObject answer = new JsonObject();
        JsonArray conversations = new JsonArray();
        for (Engagement e : engagements.values()) {
            boolean mine = e.customerID.equals(q.get("customerID")) || e.persistentKeys.stream().anyMatch(keys::contains);
            if (!mine || (activeOnly && !e.open)) continue;
            answer.addProperty("customerID", e.customerID);
            JsonObject c = new JsonObject();
            c.addProperty("conversationID", e.id);
            c.addProperty("outcome", e.open ? "active" : "closed");
            JsonArray messages = new JsonArray();
            e.messages.forEach(messages::add);
            c.add("messages", messages);
            conversations.add(c);
        }
        answer.add("conversations", conversations);
        return answer;
    }

    private boolean pending(Map<String, String> q) {
        for (Engagement e : engagements.values()) {
            if (e.open && e.delivered < e.messages.size()) return true;
        }
        return false;
    }

    private void poll(HttpExchange ex, String engagementID) throws IOException {
        long until = System.currentTimeMillis() + 1000;
        JsonArray out = new JsonArray();
        synchronized (this) {
            Engagement e = engagements.get(engagementID);
            if (e == null) {
                send(ex, 404, "{}");
                return;
            }
            while (e.delivered == e.messages.size() && System.currentTimeMillis() < until) {
                try {
                    wait(until - System.currentTimeMillis() + 1);
                } catch (InterruptedException ie) {
                    break;
                }
            }
            while (e.delivered < e.messages.size()) out.add(e.messages.get(e.delivered++));
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", out);
        send(ex, 200, answer.toString());
    }

    private void upload(HttpExchange ex, String type, byte[] body) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String siteID = null, fileName = null;
        byte[] content = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.length() - 2);
            if (headers.contains("name=\"siteId\"")) siteID = value;
            if (headers.contains("filename=\"")) {
                int s = headers.indexOf("filename=\"") + 10;
                fileName = headers.substring(s, headers.indexOf('"', s));
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (fileName == null) {
            send(ex, 400, "{\"responseStatus\":\"FAILED\"}");
            return;
        }
        synchronized (this) {
            files.put(siteID + "/" + fileName, content);
        }
        send(ex, 200, "{\"fileName\":\"" + fileName + "\",\"responseStatus\":\"SUCCESS\"}");
    }

    private synchronized void tag(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        if (path.equals("/tagserver/v1/jsonBRApi/getRules")) {
            send(ex, 200, rules);
        } else if (path.equals("/tagserver/scripts/getScript")) {
            String script = scripts.get(q.get("scriptID") != null ? q.get("scriptID") : q.get("scriptName"));
            ex.getResponseHeaders().set("Content-Type", "text/xml");
            sendBytes(ex, script == null ? 404 : 200, ("<scripts><script>" + (script == null ? "" : script) + "</script></scripts>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/tagserver/v1/dataCollection/")) {
            JsonObject event = body.length > 0 && body[0] == '{'
                    ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                    : new Gson().toJsonTree(q).getAsJsonObject();
            event.addProperty("api", path.substring("/tagserver/v1/dataCollection/".length()));
            events.add(event);
            if (path.endsWith("/startSession")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("tcCustomerId", event.has("tcCustomerID") ? event.get("tcCustomerID").getAsString() : String.valueOf(ids.incrementAndGet()));
                if (findProfile(answer.get("tcCustomerId").getAsString()) == null) {
                    JsonObject profile = new JsonObject();
                    profile.addProperty("_id", "P" + ids.incrementAndGet());
                    profile.addProperty("siteID", event.has("siteID") ? event.get("siteID").getAsString() : "");
                    JsonArray keys = new JsonArray();
                    keys.add(answer.get("tcCustomerId").getAsString());
                    profile.add("keyObject", keys);
                    profiles.add(profile);
                }
                answer.addProperty("sessionId", UUID.randomUUID().toString());
                send(ex, 200, answer.toString());
            } else {
                send(ex, 200, "{}");
            }
        } else if (path.equals("/tagserver/v1/getNativeAutomaton")) {
            String guide = automatons.get(q.get("automatonID"));
            send(ex, guide == null ? 404 : 200, guide == null ? "{}" : guide);
        } else if (path.equals("/tagserver/logging/logDataEvtList")) {
            for (com.google.gson.JsonElement event : JsonParser.parseString(q.get("stringifiedDataArray")).getAsJsonArray()) {
                event.getAsJsonObject().addProperty("api", "logDataEvtList");
                events.add(event.getAsJsonObject());
            }
            send(ex, 200, "{}");
        } else if (path.equals("/tagserver/surveys/launchNativePostChatSurvey")) {
            ex.getResponseHeaders().set("Content-Type", "text/html");
            sendBytes(ex, 200, "<html><body><h1>Survey</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "{}");
        }
    }

    private JsonObject findProfile(String key) {
        for (JsonObject p : profiles) {
            if (p.get("_id").getAsString().equals(key)) return p;
            for (com.google.gson.JsonElement k : p.getAsJsonArray("keyObject")) {
                if (k.getAsString().equals(key)) return p;
            }
        }
        return null;
    }

    private synchronized void profile(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        JsonObject found = null;
        if (path.startsWith("/profiles/")) {
            found = findProfile(path.substring(path.lastIndexOf('/') + 1));
        } else if (q.get("keys") != null) {
            for (String key : q.get("keys").split(",")) {
                if (!key.isEmpty() && found == null) found = findProfile(key);
            }
        }
        send(ex, found == null ? 404 : 200, found == null ? "{}" : found.toString());
    }

    private synchronized void agent(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        Engagement e = engagements.get(q.get("engagementID"));
        switch (path) {
            case "/admin/rules":
                rules = new String(body, StandardCharsets.UTF_8);
                break;
            case "/admin/automaton":
                automatons.put(q.get("automatonID"), new String(body, StandardCharsets.UTF_8));
                break;
            case "/admin/script":
                scripts.put(q.get("name"), new String(body, StandardCharsets.UTF_8));
                break;
            case "/agent/login":
                agents.put(q.get("agentGroupID"), q.get("alias"));
                for (Engagement waiting : engagements.values()) {
                    if (waiting.open && waiting.agentAlias == null && waiting.agentGroupID.equals(q.get("agentGroupID"))) {
                        assign(waiting, q.get("alias"));
                    }
                }
                break;
            case "/agent/events":
                JsonArray all = new JsonArray();
                events.forEach(all::add);
                send(ex, 200, all.toString());
                return;
            default:
                if (e == null) {
                    send(ex, 404, "{}");
                    return;
                }
                switch (path) {
                    case "/agent/message":
                        JsonObject line = message("chatLine", "messageText", q.get("text"), "agentID", e.agentAlias, "agent.alias", e.agentAlias, "chatroom.member.type", "agent", "engagementID", e.id);
                        if (q.get("messageData") != null) line.addProperty("messageData", q.get("messageData"));
                        addMessage(e, line);
                        break;
                    case "/agent/typing":
                        addMessage(e, message("stateChange", "state", "agentIsTyping", "display.text", Boolean.parseBoolean(q.get("typing")) ? "Agent is typing..." : "", "engagementID", e.id));
                        break;
                    case "/agent/command":
                        addMessage(e, message("command", "chat.cmd", q.get("cmd"), "agent.alias", e.agentAlias, "engagementID", e.id));
                        break;
                    case "/agent/close":
                        e.open = false;
                        addMessage(e, message("stateChange", "state", "closed", "user.type", "agent", "conversation_resolved", String.valueOf(Boolean.parseBoolean(q.get("resolved"))), "engagementID", e.id));
                        break;
                    case "/agent/engagement":
                        send(ex, 200, new Gson().toJson(e));
                        return;
                    default:
                        send(ex, 404, "{}");
                        return;
                }
        }
        send(ex, 200, "{}");
    }

    private JsonObject message(String type, String... keyValues) {
        JsonObject m = new JsonObject();
        m.addProperty("messageType", type);
        for (int i = 0; i < keyValues.length; i += 2) m.addProperty(keyValues[i], keyValues[i + 1]);
        m.addProperty("messageTimestamp", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    private void addMessage(Engagement e, JsonObject m) {
        e.messages.add(m);
        notifyAll();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
