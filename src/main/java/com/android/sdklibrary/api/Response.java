/*
 * An immutable reply built by HttpClient.post; body is "" when the server sent no stream.
 */
package com.android.sdklibrary.api;

/** The HTTP reply to one request: its status code and body text. */
public class Response {

    public final int code;
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
