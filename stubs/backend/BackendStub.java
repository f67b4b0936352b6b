/*
 * Stand-in for the SDK's backend server, which can't be had here: a small working replacement on
 * the JDK's HTTP server that answers the paths in ApiConstants. Every answer is worked out from the
 * request and what the stub remembers; it prints each record it keeps. The README starts it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses each request body as JSON, routes on the path without its leading slash and replies with
 * HTTP 200, putting the outcome in a statusInfo code where 0000 means success and unparsable JSON
 * gives 4000. getTestEncrypt issues a random encrypt value for a supplier and customer pair;
 * partnerCustAuth accepts it only when appKey equals that supplier, reuses or assigns a U-numbered
 * userID and opens a token session; logout ends the session named by the token header. The upload
 * paths append their records to lists.
 */
public class BackendStub {

    /** Each issued encrypt value to its "supplierCode/partnerCustNo"; customers to userIDs; tokens to userIDs. */
    public final Map<String, String> encrypts = new ConcurrentHashMap<>();
    public final Map<String, String> userIds = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final List<JSONObject> monitorRecords = new CopyOnWriteArrayList<>();
    public final List<JSONObject> pageRecords = new CopyOnWriteArrayList<>();
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.parseInt(args[0]));
        System.out.println("backend stub listening on http://localhost:" + stub.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestURI().getPath().substring(1), request, exchange.getRequestHeaders().getFirst("token"));
        } catch (JSONException e) {
            reply = status("4000", "bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject request, String token) throws JSONException {
        switch (path) {
            case "getTestEncrypt": {
                String supplier = request.optString("supplierCode");
                String custNo = request.optString("partnerCustNo");
                if (supplier.isEmpty() || custNo.isEmpty()) {
                    return status("4001", "supplierCode and partnerCustNo are required");
                }
                String encrypt = UUID.randomUUID().toString().replace("-", "");
                encrypts.put(encrypt, supplier + "/" + custNo);
                return status("0000", "ok").put("encrypt", encrypt);
            }
            case "partnerCustAuth": {
                String customer = encrypts.get(request.optString("encrypt"));
                String appKey = request.optString("appKey");
                if (customer == null || !customer.startsWith(appKey + "/")) {
                    return status("4002", "encrypt not issued for appKey " + appKey);
                }
                String userId = userIds.computeIfAbsent(customer, c -> "U" + (userIds.size() + 1));
                String newToken = UUID.randomUUID().toString();
                sessions.put(newToken, userId);
                JSONObject session = new JSONObject().put("userID", userId).put("openUserID", appKey + "-" + userId)
                        .put("token", newToken).put("timestamp", System.currentTimeMillis());
                return status("0000", "ok").put("session", session);
            }
            case "logout":
                if (token == null || sessions.remove(token) == null) {
                    return status("4003", "no session for this token");
                }
                return status("0000", "ok");
            case "uploadMonitorInfo":
                return keep(request, "monitorInfo", monitorRecords);
            case "insertInformRecord":
                if (!request.has("curUrl")) {
                    return status("4004", "curUrl is required");
                }
                System.out.println("received page record: " + request);
                pageRecords.add(request);
                return status("0000", "kept 1");
            case "uploadEvent":
                return keep(request, "events", events);
            default:
                return status("4040", "unknown path " + path);
        }
    }

    private JSONObject keep(JSONObject request, String field, List<JSONObject> into) throws JSONException {
        JSONArray array = request.optJSONArray(field);
        if (array == null) {
            return status("4004", field + " is required");
        }
        for (int i = 0; i < array.length(); i++) {
            System.out.println("received " + field + ": " + array.getJSONObject(i));
            into.add(array.getJSONObject(i));
        }
        return status("0000", "kept " + array.length());
    }

    private static JSONObject status(String code, String message) {
        return new JSONObject(Map.of("statusInfo", new JSONObject(Map.of("code", code, "message", message))));
    }
}
