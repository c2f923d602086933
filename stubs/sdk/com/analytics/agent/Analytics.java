/*
 * Stand-in for the analytics agent's page, event and user API. An analytics service is not
 * rebuilt here: every call only logs.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final String TAG = "analytics";

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause");
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user " + userId);
    }
}
