package com.ixneren.common.android.net;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Collects the results of an image search.
 */
public final class ImageResultBuilder {
    public final ArrayList<ImageResult> results = new ArrayList<ImageResult>();

    /**
     * Undoes the page's percent-escaping; '+' stays as it is.
     */
    public static String unescape(String s) {
        return Uri.decode(s);
    }
}
