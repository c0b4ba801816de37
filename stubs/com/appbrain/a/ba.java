package com.appbrain.a;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK's interstitial: it never shows an ad.
 */
public final class ba {
    private static final ba instance = new ba();

    public static ba a() {
        return instance;
    }

    /** Returns whether an ad was shown: never. */
    public boolean b(Activity activity) {
        Log.i("AppBrain", "no interstitial");
        return false;
    }
}
