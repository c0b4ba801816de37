package com.ixneren.common;

public final class PreferenceNames {

  /**
   * A null or empty name stands for the default preferences.
   */
  public static boolean isDefaultName(String name) {
    return StringHelper.isEmpty(name);
  }
}
