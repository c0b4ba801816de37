package com.ixneren.common.android.net;

/**
 * Listener to image search operation.
 */
public interface ImageSearchListener {
}
