/*
 * Writes the signed-in user's fields to one private preferences file in a single edit. save pairs
 * its fifteen arguments with KEYS by position. Nothing here reads the values back, but the tests
 * read them from the same file by name.
 */
package com.android.sdklibrary.presenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the signed-in user's data in the library's SharedPreferences file. */
public class UserStore {

    public static final String FILE = "sdklibrary_user";

    /**
     * values[i] in save is stored under KEYS[i], so this order must match save's value array,
     * entry for entry.
     */
    private static final String[] KEYS = {"encrypt", "appKey", "token", "userId", "openUserId", "deviceId",
            "appVersion", "custNo", "channelCode", "mobile", "email", "idNo", "realName", "bankCard", "extra"};

    private final SharedPreferences preferences;

    private UserStore(Context context) {
        // The application context is used so the store never holds on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences per file, so each store made here shares it. */
    public static UserStore getInstance(Context context) {
        return new UserStore(context);
    }

    public void save(String encrypt, String appKey, String token, String userId, String openUserId,
                     String deviceId, String appVersion, String custNo, String channelCode, String mobile,
                     String email, String idNo, String realName, String bankCard, String extra) {
        String[] values = {encrypt, appKey, token, userId, openUserId, deviceId, appVersion, custNo,
                channelCode, mobile, email, idNo, realName, bankCard, extra};
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < KEYS.length; i++) {
            // Per the Android docs, a null value removes that key instead of storing null.
            editor.putString(KEYS[i], values[i]);
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read straight after sees the new values.
        editor.apply();
    }
}
