package com.ixneren.common.android;

/**
 * ConfigDetails whose isEnabled always returns false.
 */
public final class ConfigHolder$1 extends ConfigDetails {
  final ConfigHolder holder;
  final boolean enabled;
  
  public ConfigHolder$1(final ConfigHolder holder) {
    this.holder=holder;
    enabled= false;
  }
  
  @Override
  public final boolean isEnabled() {
    return enabled;
  }
}
