/*
 * Checks the sign-in dialog that shows an authorization page in a WebView. The dialog loads the
 * page with JavaScript enabled, shows a progress dialog while a page loads, copies the page title
 * into its title view, and reports to an AuthDialogListener. Both listener callbacks append to
 * heard, so a test can read in one string what the listener received and in what order.
 */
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
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void theDialogShowsItsPageWithProgressAndTitle() {
        InstagramDialog dialog = show();
        assertEquals(PAGE, shadowOf(dialog.webView).getLastLoadedUrl());
        assertTrue(dialog.webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        client.onPageStarted(dialog.webView, PAGE, null);
        assertTrue(dialog.progressDialog.isShowing());
        client.onPageFinished(dialog.webView, PAGE);
        assertFalse(dialog.progressDialog.isShowing());
        assertEquals(dialog.webView.getTitle(), dialog.titleView.getText().toString());

        // Other URLs load normally and report nothing. Only the redirect URI is intercepted: its
        // code goes to onComplete and the dialog closes.
        assertFalse(client.shouldOverrideUrlLoading(dialog.webView, PAGE + "?next"));
        assertTrue(dialog.isShowing());
        assertEquals("", heard.toString());
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, InstagramConfig.redirectUri + "?code=c1"));
        assertFalse(dialog.isShowing());
        assertEquals("code c1", heard.toString());
    }

    @Test
    public void aLoadErrorReachesTheListenerAndClosesTheDialog() {
        InstagramDialog dialog = show();
        // Error code -2 goes in, but only the description text reaches onError, and the dialog is
        // dismissed.
        shadowOf(dialog.webView).getWebViewClient().onReceivedError(dialog.webView, -2, "no host", PAGE);
        assertFalse(dialog.isShowing());
        assertEquals("error no host", heard.toString());
    }

    private InstagramDialog show() {
        // A fresh activity for each call gives the dialog a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstagramDialog dialog = new InstagramDialog(activity, PAGE, new AuthDialogListener() {
            @Override
            public void onComplete(String code) {
                heard.append("code ").append(code);
            }

            @Override
            public void onError(String description) {
                heard.append("error ").append(description);
            }
        });
        dialog.show();
        return dialog;
    }
}
