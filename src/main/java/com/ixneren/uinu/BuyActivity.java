package com.ixneren.uinu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.ixneren.common.android.AppGlobals;

/**
 * Shows the purchase dialog and reports the user's choice to the starting activity through its
 * result. The result defaults to cancelled when the dialog is created, so closing it or leaving
 * with back yields RESULT_CANCELED; only the buy button replaces it with RESULT_OK and a true
 * "WTP" extra. Start and stop are forwarded to the shared app config.
 */
public class BuyActivity extends Activity {

    private Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.buy);

        Button closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buyButton = (Button) findViewById(R.id.buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("buy_clicked");
                Intent data = new Intent();
                data.putExtra("WTP", true);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        FlurryAgent.logEvent("buy_dialog_created");

        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onStart() {
        AppGlobals.config.onActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppGlobals.config.onActivityStop(this);
        super.onStop();
    }

}
