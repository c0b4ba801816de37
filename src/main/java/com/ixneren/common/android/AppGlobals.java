package com.ixneren.common.android;

/**
 * The analytics tracker the application sets at start, read by every activity.
 */
public final class AppGlobals {
  public static AnalyticsTracker config;
}
