/*
 * Collects usage records and sends them in batches. track stamps an event with the session's
 * userId and appKey, the Android release and the current time, then appends it to the shared
 * AuthApi.records list. upload copies that list, posts the copy as one "events" array, and removes
 * only the copied records once the server answers with code 0000. Records added while a request is
 * in flight therefore stay for the next upload. The callback runs on HttpClient's worker thread,
 * before any later request starts.
 */
package com.android.sdklibrary.presenter.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.sdklibrary.api.AuthApi;
import com.android.sdklibrary.api.HttpClient;
import com.android.sdklibrary.model.ResultListener;

/** Records usage events in {@link AuthApi#records} and uploads them to the server. */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** Adds one record: the event (an empty one for null) with the session's user and the time. */
    public void track(Context context, JSONObject event) {
        // A non-null event is changed in place, so the caller's own object gains these fields.
        JSONObject record = event == null ? new JSONObject() : event;
        try {
            record.put("userId", AppState.session.getUserId());
            record.put("appKey", AppState.session.getAppKey());
            record.put("systemVersion", DeviceInfo.getSystemVersion(context));
            // Milliseconds since the epoch, taken at the moment track is called.
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.e("kdfError", "track " + e.getMessage());
        }
        AuthApi.records.add(record);
    }

    /** Sends every record in one request; those sent are dropped once the server took them. */
    public void upload(Context context, final ResultListener listener) {
        // A snapshot taken here keeps records added during the request out of the removeAll below.
        // An empty list still sends an empty array.
        final List<JSONObject> sent = new ArrayList<>(AuthApi.records);
        JSONObject bis = new JSONObject();
        try {
            bis.put("events", new JSONArray(sent));
        } catch (JSONException e) {
            Log.e("kdfError", "upload " + e.getMessage());
        }
        // The empty header object means only the session's headers go out.
        HttpClient.getInstance().send(context, ApiConstants.UPLOAD_EVENT, bis, new JSONObject(), (resp, response) -> {
            // The cast holds because HttpClient passes only a JSONObject or null.
            JSONObject status = response == null ? null : ((JSONObject) response).optJSONObject("statusInfo");
            // For example, {"statusInfo":{"code":"0000","message":"kept 2"}} counts as taken,
            // while "4004" or a missing statusInfo does not.
            boolean taken = status != null && ApiConstants.SUCCESS_CODE.equals(status.optString("code"));
            if (taken) {
                // Removes exactly the objects that were sent, leaving anything tracked since then
                // in place.
                AuthApi.records.removeAll(sent);
                if (listener != null) {
                    listener.onSuccess((JSONObject) response);
                }
            } else {
                Log.e("kdfError", "upload " + response);
                if (listener != null) {
                    // The message reads "code:message", such as "4004:events is required".
                    // "network issue" covers both no reply and a reply without statusInfo.
                    listener.onError(status == null ? "network issue" : status.optString("code") + ":" + status.optString("message"));
                }
            }
        });
    }
}
