package com.ixneren.common.android.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstagramDialogTest {
    private static final String PAGE = "http://127.0.0.1/oauth/authorize";

    @Test
    public void theDialogShowsItsPageWithProgressAndTitle() {
        InstagramDialog dialog = show();
        assertEquals(PAGE, shadowOf(dialog.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        client.onPageStarted(dialog.webView, PAGE, null);
        assertTrue(dialog.progressDialog.isShowing());
        client.onPageFinished(dialog.webView, PAGE);
        assertFalse(dialog.progressDialog.isShowing());
        assertEquals(dialog.webView.getTitle(), dialog.titleView.getText().toString());

        assertFalse(client.shouldOverrideUrlLoading(dialog.webView, PAGE + "?next"));
        assertTrue(dialog.isShowing());
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, InstagramConfig.redirectUri + "?code=c1"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLoadErrorClosesTheDialog() {
        InstagramDialog dialog = show();
        shadowOf(dialog.webView).getWebViewClient().onReceivedError(dialog.webView, -2, "no host", PAGE);
        assertFalse(dialog.isShowing());
    }

    private static InstagramDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstagramDialog dialog = new InstagramDialog(activity, PAGE, null);
        dialog.show();
        return dialog;
    }
}
