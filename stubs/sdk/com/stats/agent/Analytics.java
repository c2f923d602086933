/*
 * Stand-in for an analytics agent (page, event and user API). An analytics service is not
 * rebuilt here: every call only logs.
 */
package com.stats.agent;

import android.util.Log;

public class Analytics extends com.analytics.agent.Analytics {

    public static void setUserId(String userId) {
        Log.d(TAG, "user " + userId);
    }
}
