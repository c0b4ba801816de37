package com.ixneren.uinu;

import android.content.Context;

import com.ixneren.common.android.AnalyticsTracker;

public final class AppConfig extends AnalyticsTracker {
	
	/**
	 * The tracker that Application sets as AppGlobals.config; activities open and close sessions
	 * through it.
	 */
	public AppConfig(Context applicationContext) {
		super(applicationContext, "YOUR_ANALYTICS_API_KEY");
	}

}
