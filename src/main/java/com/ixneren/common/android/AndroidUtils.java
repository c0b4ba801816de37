package com.ixneren.common.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.net.CookieHandler;
import java.net.CookieManager;

public final class AndroidUtils {

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  /**
   * The installed package's version code, -1 when the package manager does not know it.
   */
  public static int getVersionCode(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return -1;
    }
  }

  public static String getDeviceId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * The log level a build gets by default: DEBUG for a debuggable build, WARN otherwise.
   */
  public static int getDefaultLevel(Context context) {
    boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    return debuggable ? Log.DEBUG : Log.WARN;
  }

  /**
   * Sets up what the library's HTTP downloads rely on, once: a cookie store for the connections.
   */
  public static synchronized void ensureInitialized() {
    if (CookieHandler.getDefault() == null) {
      CookieHandler.setDefault(new CookieManager());
    }
  }
}
