// Stand-in for the HIO event backend: POST api/event (checks hio_app_id) and POST api/log (step logs).
package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventServer {
    /** One POST received: its JSON body and its "token" header (null if none). */
    public static class Hit {
        public final JSONObject body;
        public final String token;

        Hit(JSONObject body, String token) {
            this.body = body;
            this.token = token;
        }
    }

    public final List<Hit> events = new CopyOnWriteArrayList<>();
    public final List<Hit> logs = new CopyOnWriteArrayList<>();
    private final Set<String> appIds;
    private final HttpServer server;

    /** Starts on 127.0.0.1, a free port; events of other app ids get 400 "hio_app_id not found". */
    public static EventServer start(String... knownAppIds) throws IOException {
        return new EventServer(knownAppIds);
    }

    private EventServer(String[] knownAppIds) throws IOException {
        appIds = new HashSet<>(Arrays.asList(knownAppIds));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/event", ex -> {
            Hit hit = read(ex);
            events.add(hit);
            if (appIds.contains(hit.body.optString("hio_app_id"))) {
                reply(ex, 200, "{\"code\":0,\"message\":\"success\",\"data\":{\"event_type\":"
                        + JSONObject.quote(hit.body.optString("event_type")) + ",\"seq\":" + events.size() + "}}");
            } else {
                reply(ex, 400, "{\"message\":\"hio_app_id not found\"}");
            }
        });
        server.createContext("/api/log", ex -> {
            logs.add(read(ex));
            reply(ex, 200, "{\"code\":0,\"message\":\"success\"}");
        });
        server.start();
    }

    /** Base address ending in "/", e.g. for ApiUrls.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Hit read(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body;
        try {
            body = new JSONObject(text);
        } catch (Exception e) {
            body = new JSONObject();
        }
        return new Hit(body, ex.getRequestHeaders().getFirst("token"));
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
