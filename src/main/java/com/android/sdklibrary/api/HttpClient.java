/*
 * Sends each request as a JSON POST on one background thread and hands the outcome to a
 * ResponseCallback. send reads the session's appKey, userID and token, plus the caller's extra
 * headers, at call time. It then queues the work on a single-thread executor, so requests go out,
 * and their callbacks run, strictly one after another in call order. post does the HTTP exchange
 * and returns status and body. send parses that body and calls back even when a step failed.
 */
package com.android.sdklibrary.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.json.JSONTokener;

import com.android.sdklibrary.presenter.util.ApiConstants;
import com.android.sdklibrary.presenter.util.AppState;

/**
 * Sends the SDK's requests to the backend server: each one is a JSON POST to
 * {@link ApiConstants#BASE_URL} + path, made off the main thread, one at a time in call order.
 */
public class HttpClient {

    /**
     * Created eagerly, so every caller shares this one worker and its queue.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * biz and header must not be null, and an empty header object adds nothing. Caller headers are
     * put after the session ones, so a caller key replaces a session key. For example, a session
     * token T1 with header {"token":"T2"} sends T2.
     */
    public void send(Context context, String path, JSONObject biz, JSONObject header, ResponseCallback callback) {
        // Headers are taken when the call is made, so a later change of session doesn't alter it.
        Map<String, String> headers = new LinkedHashMap<>();
        putIfSet(headers, "appKey", AppState.session.getAppKey());
        putIfSet(headers, "userID", AppState.session.getUserId());
        putIfSet(headers, "token", AppState.session.getToken());
        for (Iterator<String> keys = header.keys(); keys.hasNext(); ) {
            String key = keys.next();
            headers.put(key, header.optString(key));
        }
        String url = ApiConstants.BASE_URL + path;
        String body = biz.toString();
        worker.execute(() -> {
            Response resp = null;
            Object json = null;
            try {
                // resp is assigned before the body is parsed, so a body that is not JSON still
                // reaches the callback as resp, with json null.
                resp = post(url, headers, body);
                Object value = new JSONTokener(resp.body).nextValue();
                // A body that parses to an array, string or number also gives null here.
                json = value instanceof JSONObject ? value : null;
            } catch (Exception e) {
                Log.e("kdfError", path + " " + e);
            }
            // Runs exactly once per send, outside the try, whether or not the request succeeded.
            callback.onResponse(resp, json);
        });
    }

    private static void putIfSet(Map<String, String> headers, String name, String value) {
        // Null and "" are both skipped, so a session with no sign-in sends no userID or token
        // header at all.
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    private static Response post(String url, Map<String, String> headers, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Each limit is 15000 ms, and they apply separately, so one request can wait longer
            // than 15 seconds in total.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Status 400 and above reads the error stream, which can be null; that case yields an
            // empty body.
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                // The "\A" delimiter makes the whole stream a single token. An empty stream makes
                // next() throw, and send's catch then leaves resp null.
                return new Response(code, in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } finally {
            // Runs even when writing or reading threw, so the connection is always released.
            connection.disconnect();
        }
    }
}
