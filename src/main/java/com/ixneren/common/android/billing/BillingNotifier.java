/*
 * Forwards billing events to the one BillingResponseHandler kept in a static field, and does
 * nothing when none is registered. Restore results and response codes are delivered directly on
 * the caller's thread. Purchase states go through a new thread that reads the listener under the
 * class lock and posts the callback onto the listener's own Handler. Setting and clearing the
 * listener also take the class lock.
 */
package com.ixneren.common.android.billing;

public class BillingNotifier {
	static BillingResponseHandler listener;

	public static synchronized void setListener(BillingResponseHandler billingResponseHandler) {
		listener = billingResponseHandler;
	}
	
	public static synchronized void clearListener() {
		listener = null;
	}

	public static void notifyRestoreResult(boolean result) {
		if (listener != null) {
			listener.onRestoreResult(result);
		}
	}

	/**
	 * Returns at once; the listener's onPurchaseState runs later on whatever thread its Handler
	 * belongs to.
	 */
	public static void startPurchase(final PurchaseState purchaseState,
			final String string, final long nonce, final String notifyId) {
		new Thread(new Runnable() {
			final PurchaseState state = purchaseState;
			final String productId = string;
			final long nonceValue = nonce;
			final String extra = notifyId;
			
			@Override
			public final void run() {
				synchronized (BillingNotifier.class) {
					if (listener != null) {
						// Taking a local copy under the lock lets the posted runnable keep this
						// handler even if clearListener runs before it executes.
						final BillingResponseHandler handler = listener;
						final PurchaseState state = this.state;
						final String productId = this.productId;
						final long requestId = this.nonceValue;
						final String payload = this.extra;
						handler.handler.post(new Runnable() {
							final BillingResponseHandler responseHandler = handler;
							final PurchaseState purchaseState = state;
							final String productIdValue = productId;
							final int flags = 1;
							final long requestIdValue = requestId;
							final String payloadValue = payload;
							
							@Override
							public final void run() {
								responseHandler.onPurchaseState(purchaseState);
							}
						});
					}
					return;
				}
			}
		}).start();
	}

	public static void notifyResponseCode(ResponseCode responseCode) {
		if (listener != null) {
			listener.onResponseCode(responseCode);
		}
	}
}
