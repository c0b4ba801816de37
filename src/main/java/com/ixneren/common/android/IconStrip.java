/*
 * Fills a horizontal LinearLayout with one TextView per item, its icon drawn above its label, and
 * forwards taps to a single listener. setIcons removes every child first, so a typeface set
 * earlier is lost and setTypeface must be called again after it. The listener is read at tap time,
 * so it can be set before or after the icons.
 */
package com.ixneren.common.android;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of icons, each with its label under it, that reports a tap on one to its listener.
 */
public class IconStrip extends LinearLayout {
  private OnIconClickListener listener;

  public IconStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setIcons(IconStripItem[] items) {
    removeAllViews();
    for (final IconStripItem item : items) {
      TextView view = new TextView(getContext());
      view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconId, 0, 0);
      view.setText(item.labelId);
      view.setGravity(Gravity.CENTER);
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onIconClick(item);
          }
        }
      });
      // Zero width with weight one splits the row evenly among the items.
      addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
  }

  public void setOnIconClickListener(OnIconClickListener listener) {
    this.listener = listener;
  }

  public void setTypeface(Typeface typeface) {
    for (int i = 0; i < getChildCount(); i++) {
      ((TextView) getChildAt(i)).setTypeface(typeface);
    }
  }
}
