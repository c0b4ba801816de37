/*
 * Thin wrappers over android.util.Log, plus a trace of the calling method.
 */
package com.ixneren.common.android;

import android.util.Log;

public final class Logger {

  /**
   * Logs the calling method at verbose level.
   */
  public static void traceCall() {
    // Element 0 is traceCall itself, so element 1 is its caller.
    Log.v("Trace", new Throwable().getStackTrace()[1].toString());
  }

  public static void error(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void error(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }

  public static void warn(String tag, String msg) {
    Log.w(tag, msg);
  }
}
