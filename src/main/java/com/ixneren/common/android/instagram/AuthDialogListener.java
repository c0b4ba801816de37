package com.ixneren.common.android.instagram;

/**
 * Listener that an InstagramDialog is given.
 */
public interface AuthDialogListener {
}
