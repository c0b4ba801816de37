package com.ixneren.common.android.instagram;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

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
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(getContext());
		content.addView(titleView);
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new InstagramDialog$OAuthWebViewClient(this));
		content.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(content);
		webView.loadUrl(url);
	}
}
