package com.ixneren.common.android;

/**
 * A RemotePrefs whose getValue always returns the string given to its constructor.
 */
public final class SharedHolder$1 extends RemotePrefs {
  final String value;
  
  public SharedHolder$1(String localizedString) {
    this.value=localizedString;
  }

  @Override
  public final String getValue() {
    return value;
  }
}
