// Stand-in for Fabric's Crashlytics, which no registry serves: it writes what it is given to the log; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /**
     * Crashlytics keeps this for crash reports; here it only reaches logcat.
     */
    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "logException", t);
    }

    public static void setUserIdentifier(String id) {
        Log.i(TAG, "user id: " + id);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name: " + name);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "user email: " + email);
    }
}
