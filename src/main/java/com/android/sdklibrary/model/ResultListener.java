/*
 * Receives an SDK call's outcome: a JSON value or an error message text.
 */
package com.android.sdklibrary.model;

import org.json.JSONObject;

public interface ResultListener {

    void onSuccess(JSONObject result);

    void onError(String message);
}
