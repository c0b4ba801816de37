package com.ixneren.common.android;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Opens an analytics session while an activity is started and closes it when it stops.
 */
public class AnalyticsTracker {
  private final String apiKey;

  public AnalyticsTracker(Context context, String apiKey) {
    this.apiKey = apiKey;
  }

  public void onActivityStart(Activity activity) {
    FlurryAgent.onStartSession(activity, apiKey);
  }

  public void onActivityStop(Activity activity) {
    FlurryAgent.onEndSession(activity);
  }
}
