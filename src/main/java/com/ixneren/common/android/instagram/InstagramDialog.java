/*
 * InstagramDialog builds a title view above a WebView in onCreate and loads its URL, and
 * OAuthWebViewClient watches every load. A load whose URL starts with InstagramConfig.redirectUri
 * passes the code to the listener and dismisses the dialog, and a load error passes its
 * description on and dismisses it too. Page starts show the shared progress dialog and page
 * finishes hide it.
 */
package com.ixneren.common.android.instagram;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of a URL in a WebView under a title, with a progress dialog while a page loads.
 */
public class InstagramDialog extends Dialog {
	final String url;
	final AuthDialogListener listener;
	ProgressDialog progressDialog;
	WebView webView;
	TextView titleView;

	public InstagramDialog(Context context, String url, AuthDialogListener listener) {
		super(context);
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The progress dialog, title view and WebView must exist before loadUrl below, because the
		// client's callbacks read all three.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(getContext());
		content.addView(titleView);
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient(this));
		content.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(content);
		webView.loadUrl(url);
	}

	static class OAuthWebViewClient extends WebViewClient {
		final InstagramDialog dialog;

		OAuthWebViewClient(InstagramDialog instagramDialog) {
			super();
			dialog = instagramDialog;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean override = false;
			if (url.startsWith(InstagramConfig.redirectUri)) {
				String[] parts = url.split("=");
			
				AuthDialogListener listener = dialog.listener;
				listener.onComplete(parts[1]);
				dialog.dismiss();
				// Returning true keeps the WebView from loading the redirect URL itself.
				override = true;

			}
			return override;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AuthDialogListener listener = dialog.listener;
			listener.onError(description);
			dialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A page can start before the dialog is shown or after it is dismissed, and then no
			// progress dialog appears.
			if (dialog.isShowing()) {
				dialog.progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = dialog.webView.getTitle();
			// A page with no title leaves the previous title in place.
			if (title != null && title.length() > 0) {
				dialog.titleView.setText(title);
			}
			dialog.progressDialog.dismiss();
		}
	}
}
