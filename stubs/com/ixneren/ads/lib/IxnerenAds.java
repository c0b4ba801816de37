/*
 * get() gives null until initApp has run; every call only logs.
 */
package com.ixneren.ads.lib;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the maker's ad library: it shows no offer and answers false.
 */
public final class IxnerenAds {
    private static IxnerenAds instance;

    public static void initApp(Application application) {
        instance = new IxnerenAds();
        Log.i("IxnerenAds", "initApp " + application.getPackageName());
    }

    public static IxnerenAds get() {
        return instance;
    }

    public boolean maybeShowFullScreenOffer(Activity activity) {
        Log.i("IxnerenAds", "no full screen offer");
        return false;
    }

    public boolean maybeShowOfferWall(Activity activity) {
        Log.i("IxnerenAds", "no offer wall");
        return false;
    }
}
