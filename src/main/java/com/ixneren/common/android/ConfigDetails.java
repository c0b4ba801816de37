package com.ixneren.common.android;

/**
 * Says whether crash reporting is enabled in the running environment.
 */
public abstract class ConfigDetails {
  public abstract boolean isEnabled();
}
