/*
 * Stand-in for an analytics agent (page and event API). An analytics service is not rebuilt
 * here: every call only logs.
 */
package com.tracking.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics extends com.analytics.agent.Analytics {

    public static void trackEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }
}
