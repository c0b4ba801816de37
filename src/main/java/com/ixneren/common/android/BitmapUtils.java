/*
 * Decodes a drawable and scales it to a width, recycling the unscaled bitmap.
 */
package com.ixneren.common.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

  /**
   * The drawable scaled to size pixels wide, keeping its aspect ratio.
   */
  public static Bitmap loadScaledBitmap(Resources resources, int resId, int size) {
    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
    // A 400x300 image at size 100 gives height 75; the result is never below one.
    int height = Math.max(1, bitmap.getHeight() * size / bitmap.getWidth());
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, height, true);
    // The same object comes back when no scaling happened, and recycling it would free the result.
    if (scaled != bitmap) {
      bitmap.recycle();
    }
    return scaled;
  }
}
