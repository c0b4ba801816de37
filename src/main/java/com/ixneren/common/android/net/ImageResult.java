/*
 * An immutable record of a found image: its alt text, its address and its domain, as given.
 */
package com.ixneren.common.android.net;

/**
 * One image found by a search.
 */
public final class ImageResult {
    public final String alt;
    public final String url;
    public final String domain;

    public ImageResult(String alt, String url, String domain) {
        this.alt = alt;
        this.url = url;
        this.domain = domain;
    }
}
