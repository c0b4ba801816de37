package com.ixneren.common.android;

/**
 * Static slot; stays null until some code assigns it.
 */
public final class SharedHolder {
  public static CrashReporter instance;
}
