package com.ixneren.common.android;

/**
 * A TextSource that always returns the string given to its constructor.
 */
public final class SharedHolder$1 extends TextSource {
  final String value;
  
  public SharedHolder$1(String localizedString) {
    this.value=localizedString;
  }

  @Override
  public final String getValue() {
    return value;
  }
}
