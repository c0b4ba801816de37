package com.ixneren.common.android;

/**
 * An icon with its label, both resource ids, for an IconStrip.
 */
public class IconStripItem {
  public final int iconId;
  public final int labelId;

  public IconStripItem(int iconId, int labelId) {
    this.iconId = iconId;
    this.labelId = labelId;
  }
}
