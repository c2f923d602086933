/*
 * Stand-in for the analytics agent's static page and event API (obfuscated as com.d.a.b_2).
 * An analytics service is not rebuilt here: every call only logs.
 */
package com.d.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final String TAG = "analytics";

    /** A page starts. */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** A page ends. */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** The app pauses. */
    public static void a(Context context) {
        Log.d(TAG, "pause");
    }

    /** The app resumes. */
    public static void b(Context context) {
        Log.d(TAG, "resume");
    }

    /** An event. */
    public static void a(Context context, String event) {
        Log.d(TAG, "event " + event);
    }
}
