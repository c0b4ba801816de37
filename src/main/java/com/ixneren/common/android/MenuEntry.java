/*
 * An IconStripItem under another name; it adds nothing.
 */
package com.ixneren.common.android;

public final class MenuEntry extends IconStripItem {
  public MenuEntry(int iconId, int labelId) {
    super(iconId, labelId);
  }
}
