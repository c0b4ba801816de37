package com.ixneren.common.android.instagram;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InstagramDialog$OAuthWebViewClient extends WebViewClient {
	final InstagramDialog dialog;

	InstagramDialog$OAuthWebViewClient(InstagramDialog instagramDialog) {
		super();
		dialog = instagramDialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean override = false;
		// Loading the redirect URI ends the flow. The dialog closes, and returning true stops the
		// WebView from loading that page.
		if (url.startsWith(InstagramConfig.redirectUri)) {
			String[] parts = url.split("=");
			
			AuthDialogListener listener = dialog.listener;
			listener.onComplete(parts[1]);
			dialog.dismiss();
			override = true;

		}
		return override;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Any load error closes the dialog.
		super.onReceivedError(view, errorCode, description, failingUrl);
		AuthDialogListener listener = dialog.listener;
		listener.onError(description);
		dialog.dismiss();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Progress is shown only while the dialog is visible, so later loads do not bring it back.
		if (dialog.isShowing()) {
			dialog.progressDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String title = dialog.webView.getTitle();
		// A null or empty page title leaves the current title in place.
		if (title != null && title.length() > 0) {
			dialog.titleView.setText(title);
		}
		dialog.progressDialog.dismiss();
	}
}
