/*
 * Stand-in for the analytics agent's static page and event API (obfuscated as com.d.a.b_2).
 * An analytics service is not rebuilt here: each call goes to the Analytics stand-in, which logs.
 */
package com.d.a;

import android.content.Context;

import com.analytics.agent.Analytics;

public class b_2 {

    /** A page starts. */
    public static void a(String page) {
        Analytics.onPageStart(page);
    }

    /** A page ends. */
    public static void b(String page) {
        Analytics.onPageEnd(page);
    }

    /** The app pauses. */
    public static void a(Context context) {
        Analytics.onPause(context);
    }

    /** The app resumes. */
    public static void b(Context context) {
        Analytics.onResume(context);
    }

    /** An event. */
    public static void a(Context context, String event) {
        Analytics.onEvent(context, event);
    }
}
