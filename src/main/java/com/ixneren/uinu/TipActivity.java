/*
 * Shows a single text tip with a close button. showTip resolves a string resource in the caller's
 * context and starts this activity with the text under extra tt. onCreate reads that text back
 * into the tip view.
 */
package com.ixneren.uinu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class TipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tip);

		Button closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Extras must be present, as showTip ensures; they carry the tip as resolved text, not as
		// a resource id.
		Bundle extras = getIntent().getExtras();
		String tipText = extras.getString("tt");
		TextView tipTextView = (TextView) findViewById(R.id.tip_text);
		tipTextView.setTypeface(Application.getInstance().font, Typeface.BOLD);
		tipTextView.setText(tipText);
	}

	public static void showTip(Context context, int tipTextResourceId) {
		Intent intent = new Intent(context, TipActivity.class);
		String tipText = context.getResources().getString(tipTextResourceId);
		intent.putExtra("tt", tipText);
		context.startActivity(intent);

	}
}
