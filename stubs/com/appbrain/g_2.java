package com.appbrain;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK's entry points: it shows no ads and only logs each call.
 */
public final class g_2 {
    public static void a(Activity activity) {
        Log.i("AppBrain", "init " + activity.getClass().getSimpleName());
    }

    public static void a() {
        Log.i("AppBrain", "exit");
    }
}
