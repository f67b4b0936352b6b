/*
 * Gets one call per HttpClient.send; resp is null only when the exchange itself threw.
 */
package com.android.sdklibrary.api;

/**
 * Called by {@link HttpClient} once a request has ended, on the client's worker thread.
 * {@code response} is the reply's JSON object, or null when no reply came or its body was not
 * a JSON object.
 */
public interface ResponseCallback {

    void onResponse(Response resp, Object response);
}
