package com.ixneren.common.android.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ixneren.common.android.prefs.Prefs;
import com.ixneren.common.android.prefs.SecurePreferences;

import java.util.Locale;

/**
 * An Activity base class that connects to Android Market in-app billing and
 * warns the user when billing cannot be used.
 */
@SuppressLint("DefaultLocale")
public abstract class BillingActivity extends Activity {

  ProgressDialog progressDialog;
  private boolean cancelable;

  /**
   * Created with new rather than by the system. attachContext gives it this Activity as its
   * Context.
   */
  BillingService service;

  private RestoreTransactionsListener observer;
  Handler handler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handler = new Handler();
    observer = new RestoreTransactionsListener(this, handler);

    // Here begins the app's use of Android Market Billing.
    service = new BillingService();
    // This must come before any request, because binding needs a base context.
    service.attachContext(this);
    // Registered before the first request so that its result reaches the observer.
    BillingNotifier.setListener(observer);
    boolean restoreResult = new CheckBillingSupported(service).execute();
    // A false result from execute shows dialog 1, the connection error.
    if (!restoreResult) {
      showDialog(1);
    }
    // After recreation, the waiting dialog is reopened if it was open when state was saved.
    if (savedInstanceState != null && savedInstanceState.getBoolean("purchaseDialogOpen")) {
      progressDialog = ProgressDialog.show(this,
          BillingStrings.waitingMessage,
          BillingStrings.waitingResponseMessage, true,
          cancelable);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
        public void onCancel(DialogInterface dialog) {
          // Clearing the field lets onSaveInstanceState record the dialog as closed.
          progressDialog = null;
        }
      });
      progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
        public void onDismiss(DialogInterface dialog) {
          progressDialog = null;
        }
      });
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registered again on every start, and cleared only in onDestroy.
    BillingNotifier.setListener(observer);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    BillingNotifier.clearListener();
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    // we also need to free the service
    try {
      // service serves both as the Context and as the connection to unbind.
      service.unbindService(service);
    } catch (IllegalArgumentException e) {
      // the service was not bound
    }

    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(final Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    // onCreate reads this key to decide whether to reopen the dialog.
    savedInstanceState.putBoolean("purchaseDialogOpen", progressDialog != null);
  }

  boolean shouldRestoreTransactions() {
    // Defaults to true, so transactions are restored until setTransactionsRestored runs.
    return Prefs.getPreferences(this).getBoolean("restore", true);
  }

  void restoreTransactions() {
    new RestoreTransactions(service).execute();
  }

  void setTransactionsRestored() {
    SecurePreferences prefs = Prefs.getPreferences(this);
    prefs.putBoolean("restore", false);
    prefs.commit();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Implemented to show modal dialog if user cannot use Android Market.
    Dialog dialog = null;
    // Only ids 1 and 2 create a dialog; any other id returns null.
    switch (id) {
    case 1:
      dialog = createDialog(BillingStrings.connectErrorTitle, BillingStrings.connectErrorMessage);
      break;
    case 2:
      dialog = createDialog(BillingStrings.purchasesUnavailableTitle, BillingStrings.marketUnavailableMessage);
      break;
    }
    return dialog;
  }

  // This is a utility method for creating a modal dialog that warns the
  // user when the Android Market cannot be used.
  //
  // It offers the user a choice to visit a URL for more information.
  private Dialog createDialog(String title, String message) {
    String url = BillingStrings.learnMoreUrl;
    // The placeholders become the lowercase language and country. For example, a locale en_US
    // gives "en" and "us", and an empty country leaves an empty segment.
    if (url.contains("%lang%") || url.contains("%region%")) {
      Locale locale = Locale.getDefault();

      url = url.replace("%lang%", locale.getLanguage().toLowerCase());
      url = url.replace("%region%", locale.getCountry().toLowerCase());
    }
    final Uri uri = Uri.parse(url);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Not cancelable, so only the two buttons close it.
    builder.setTitle(title).setIcon(android.R.drawable.stat_sys_warning)
    .setMessage(message).setCancelable(false)
    .setPositiveButton(android.R.string.ok, null)
    .setNegativeButton(BillingStrings.learnMoreLabel,
        new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });
    return builder.create();
  }

}
