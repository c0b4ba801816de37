/*
 * Gets the IconStripItem whose view was tapped in an IconStrip.
 */
package com.ixneren.common.android;

public interface OnIconClickListener {
  void onIconClick(IconStripItem item);
}
