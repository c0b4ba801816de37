/*
 * Holds one process-wide ConfigDetails; get returns null until set is called.
 */
package com.ixneren.common.android;

public final class EnvironmentHolder {
  private static ConfigDetails environment;

  public static void set(ConfigDetails details) {
    environment = details;
  }

  public static ConfigDetails get() {
    return environment;
  }
}
