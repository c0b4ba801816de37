package com.ixneren.common.android;

/**
 * Static slot; stays null until some code assigns it.
 */
public final class SharedHolder {
  public static CrashReporter instance;

  /**
   * A RemotePrefs whose getValue always returns the URL given to its constructor.
   */
  public static final class FixedUrlPrefs extends RemotePrefs {
    final String value;

    public FixedUrlPrefs(String url) {
      this.value=url;
    }

    @Override
    public final String getValue() {
      return value;
    }
  }
}
