/*
 * Reacts to billing callbacks while a BillingActivity restores transactions. A successful restore
 * result calls restoreTransactions only when the activity says it should. A failed result shows
 * dialog id 2. A PURCHASED state marks the transactions restored. Both the failure and purchase
 * paths then dismiss the activity's progress dialog.
 */
package com.ixneren.common.android.billing;

import android.os.Handler;

final class RestoreTransactionsListener extends BillingResponseHandler {
	
  final BillingActivity billingActivity;

  public RestoreTransactionsListener(BillingActivity billingActivity, Handler handler) {
	  super(billingActivity, handler);
	  this.billingActivity = billingActivity;
  }

	@Override
	public final void onRestoreResult(boolean success) {
		if (success) {
			if (billingActivity.shouldRestoreTransactions()) {
				billingActivity.restoreTransactions();
			}
		} else {
			billingActivity.showDialog(2);
			scheduleDismiss();
		}
	}

	@Override
	public final void onPurchaseState(PurchaseState purchaseState) {
		if (purchaseState == PurchaseState.PURCHASED) {
			billingActivity.setTransactionsRestored();
			scheduleDismiss();
		}
	}

	/**
	 * Posts the work to the activity's handler so the dialog is touched on that handler's thread.
	 */
	private void scheduleDismiss() {
		billingActivity.handler.post(new Runnable() {
			@Override
			public final void run() {
				if (billingActivity.progressDialog != null) {
					billingActivity.progressDialog.dismiss();
				}
				// Clearing the field means a later dismissal sees null and skips dismiss.
				billingActivity.progressDialog = null;
			}
		});
	}

	@Override
	public final void onResponseCode(ResponseCode responseCode) {
		if (responseCode != ResponseCode.RESULT_OK) {
			new StringBuilder("RestoreTransactions error: ").append(responseCode);
		}
	}
}
