/*
 * Process-wide mutable state read by HttpClient and EventTracker; the tests replace both fields
 * before each case.
 */
package com.android.sdklibrary.presenter.util;

import com.android.sdklibrary.model.UserSession;

public class AppState {

    /** The current user's session; a fresh, empty one until someone signs in. */
    public static UserSession session = new UserSession();

    /** The partner's supplier code, set by the partner app; no records are sent while empty. */
    public static String supplierCode = "";
}
