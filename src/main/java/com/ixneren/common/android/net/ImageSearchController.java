package com.ixneren.common.android.net;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixneren.common.android.BackgroundTask;

/**
 * Do an image search and communicate with its WebView.
 */
public final class ImageSearchController {
    /**
     * How many times we tried to search and failed.
     */
    int failureCount;
    /**
     * The WebView used for the search.
     */
    WebView webView;
    /**
     * Body of the last search response, read back from the javascript.
     */
    String responseData;
    boolean pageFinished;
    /**
     * To be able to cancel or change URLs while loading ones.
     */
    SearchTask searchTask;
    ImageSearchListener listener;

    public ImageSearchController(WebView webView, ImageSearchListener listener) {
        this.webView = webView;
        this.listener = listener;
        webView.setWebViewClient(new WebClient(this));
    }

    /**
     * Called from the WebView javascript.
     *
     * @param search Newline separated request: the URL to load, followed by header names and
     *               header values on alternating lines.
     */
    @JavascriptInterface
    public final void setSearchUrl(String search) {
        if (search == null || search.length() == 0) return;//sanity check;
        final String[] urls = search.split("\n");

        if (searchTask != null) {
            searchTask.cancelled = true;
            searchTask = null;
        }

        // Our webView might be running javascript in a different thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (searchTask != null) searchTask.cancelled = true;
                searchTask = new SearchTask(ImageSearchController.this);
                searchTask.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, urls);
            }
        });
    }


    /**
     * @return The body of the last search response.
     */
    @JavascriptInterface
    public final String getResponseData() {
        return responseData;
    }

    /**
     * Called from the WebView javascript.
     *
     * @param images Newline separated list of images. Even elements are image URLs and odd ones are
     *               the titles of the previous element.
     */
    @JavascriptInterface
    public final void setImages(String images) {
        ImageResultBuilder builder = new ImageResultBuilder();
        if (images != null) {
            String[] imgs = images.split("\n");
            String url;
            String alt;
            String domain;
            for (int i = 0; i < imgs.length - 1; i += 2) {
                url = imgs[i];
                alt = imgs[i + 1];
                domain = "";
                // The domain is the part between "//" and the next "/", if any.
                int domainStart = url.indexOf("//");
                if (domainStart >= 0) {
                    int domainEnd = url.indexOf("/", domainStart += 2);
                    if (domainEnd >= 0) {
                        domain = url.substring(domainStart, domainEnd);
                    } else {
                        domain = url.substring(domainStart);
                    }
                }
                // Both values arrive escaped.
                url = ImageResultBuilder.unescape(url);
                alt = ImageResultBuilder.unescape(alt);
                builder.results.add(new ImageResult(alt, url, domain));
            }
        }
        listener.onImagesFound(builder.results);
    }

    /**
     * WebView client class
     */
    class WebClient extends WebViewClient {
        final ImageSearchController controller;

        WebClient(ImageSearchController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            controller.pageFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            controller.pageFinished = true;
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
