/*
 * Builds SecurePreferences wrappers that all share one DeviceCipher per process. The cipher is
 * created on the first call from a 20-byte key, the package name and the device id. Later calls
 * reuse it, whatever Context they pass.
 */
package com.ixneren.common.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixneren.common.PreferenceNames;
import com.ixneren.common.android.AndroidUtils;

public final class Prefs {
  static final byte[] KEY = new byte[20];
  static {
    // The cipher key is the first 20 bytes of this string.
    final byte[] keyBytes = "PLACEHOLDER-KEY-0000000000".getBytes();
    // The source string must supply at least 20 bytes, or arraycopy throws during class
    // initialization.
    System.arraycopy(keyBytes, 0, KEY, 0, KEY.length);
  }

  public static SecurePreferences getPreferences(Context context) {
    return openPreferences(context);
  }

  private static DeviceCipher store;

  private synchronized static SecurePreferences openPreferences(Context context) {
    // The method is synchronized, so two first callers cannot build two ciphers.
    if (store == null) {
      String password = AndroidUtils.getDeviceId(context);
      store = new DeviceCipher(KEY, context.getPackageName(), password);
    }
    // Always null here, so the choice between default and named preferences rests on how
    // isDefaultName treats null.
    String prefsName = null;
    SharedPreferences sPrefs = PreferenceNames.isDefaultName(prefsName) ?
        PreferenceManager.getDefaultSharedPreferences(context) :
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    // A new wrapper on each call, all sharing the same cipher.
    return new SecurePreferences(sPrefs, store);

  }
}
