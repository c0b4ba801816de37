package com.ixneren.common.android;

/**
 * The environment used when an app names none: crashes are reported.
 */
public final class DefaultEnvironment extends ConfigDetails {
  @Override
  public boolean isEnabled() {
    return true;
  }
}
