package com.ixneren.uinu;

import android.content.Context;

import com.ixneren.common.android.AnalyticsTracker;

public final class AppConfig extends AnalyticsTracker {
	
	/**
	 * Activities cast AppGlobals.config to this class to open and close sessions.
	 */
	public AppConfig(Context applicationContext) {
		super(applicationContext, "YOUR_ANALYTICS_API_KEY");
	}

}
