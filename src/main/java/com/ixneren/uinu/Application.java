/*
 * Sets up process-wide services once when the app process starts, before any activity runs. It
 * builds the remote config, publishes the app config in AppGlobals, which the activities call on
 * start and stop, and the environment in EnvironmentHolder, whose isEnabled decides whether a
 * crash reporter is installed. It then starts a background refresh of remote preferences, records
 * the first installed version, initialises ads and loads the shared font that the activities read
 * through getInstance().
 */
package com.ixneren.uinu;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.ixneren.ads.lib.IxnerenAds;
import com.ixneren.common.StringHelper;
import com.ixneren.common.android.AndroidUtils;
import com.ixneren.common.android.AppGlobals;
import com.ixneren.common.android.ConfigHolder;
import com.ixneren.common.android.CrashReporter;
import com.ixneren.common.android.DefaultEnvironment;
import com.ixneren.common.android.EnvironmentHolder;
import com.ixneren.common.android.RemoteConfig;
import com.ixneren.common.android.RemoteLog;
import com.ixneren.common.android.RemotePrefs;
import com.ixneren.common.android.RemotePrefsManager;
import com.ixneren.common.android.SharedHolder;

public class Application extends android.app.Application {
    private static Application instance;
    Typeface font;

    @Override
    public void onCreate() {
        // Set first so getInstance() already works for anything started later in this method.
        instance = this;

        ConfigHolder configHolder = new ConfigHolder();

        RemoteConfig remoteConfig = configHolder.values;
        remoteConfig.appConfig = new AppConfig(this);
        remoteConfig.remotePrefsUrl = "http://remoteprefs.example/" + AndroidUtils.getPackageName(this);
        remoteConfig.details = new ConfigHolder.DisabledDetails(configHolder);

        AppGlobals.config = remoteConfig.appConfig;
        EnvironmentHolder.set(remoteConfig.details == null ? new DefaultEnvironment() : remoteConfig.details);

        RemoteLog.init(getApplicationContext(), "https://app-backend.example//rlog");
        if (EnvironmentHolder.get().isEnabled()) {
            // An existing SharedHolder.instance is kept, so only one crash reporter is ever
            // installed as the default handler in a process.
            if (SharedHolder.instance == null) {
                SharedHolder.instance = new CrashReporter(this, "https://app-backend.example//crash");
                Thread.setDefaultUncaughtExceptionHandler(SharedHolder.instance);
            }
        }

        final String url = remoteConfig.remotePrefsUrl;
        if (!StringHelper.isEmpty(url)) {
            RemotePrefs remotePrefs = new SharedHolder.FixedUrlPrefs(url);
            RemotePrefsManager.current = remotePrefs;
            // prefs is assigned before the refresh thread is started, so the thread sees it from
            // its first run.
            remotePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            new RemotePrefs.RefreshThread(remotePrefs, "RemotePrefsRefresh").start();
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 means the key was never written, so the version code is stored only on the first
        // launch after install and later updates keep the original value.
        int installedVer = prefs.getInt("firstInstalledVersion", -1);
        if (installedVer == -1) {
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("firstInstalledVersion", AndroidUtils.getVersionCode(this));
            e.apply();
        }

        IxnerenAds.initApp(this);

        font = Typeface.createFromAsset(this.getAssets(), "PatrickHand-Regular.ttf");

        super.onCreate();
    }

    public static Application getInstance() {
        return instance;
    }

}
