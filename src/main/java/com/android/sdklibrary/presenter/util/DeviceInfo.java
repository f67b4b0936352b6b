/*
 * Reports Build.VERSION.RELEASE, which EventTracker writes into every record as systemVersion.
 */
package com.android.sdklibrary.presenter.util;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
