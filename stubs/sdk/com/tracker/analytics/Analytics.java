/*
 * Stand-in for an analytics agent (event API). An analytics service is not rebuilt here: every
 * call only logs.
 */
package com.tracker.analytics;

public class Analytics extends com.analytics.agent.Analytics {
}
