/*
 * Base class for billing callbacks: subclasses implement the three abstract hooks. The Handler
 * passed in is where BillingNotifier posts purchase-state callbacks. The constructor also looks up
 * a startIntentSender method on the activity's class by reflection.
 */
package com.ixneren.common.android.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import java.lang.reflect.Method;

public abstract class BillingResponseHandler {

	private static final Class[] startIntentSenderParamTypes;
	/**
	 * Package-private so BillingNotifier can post callbacks onto it.
	 */
	final Handler handler;
	private final Activity activity;
	private Method startIntentSenderMethod;
	private Object[] intentSenderArgs = new Object[5];

	static {
		startIntentSenderParamTypes = new Class[] { IntentSender.class,
				Intent.class, int.class, int.class, int.class };
	}

	public BillingResponseHandler(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		try {
			// getMethod finds only public methods, inherited ones included; the field stays null
			// if no method matches all five parameter types or access is denied.
			startIntentSenderMethod = this.activity.getClass().getMethod(
					"startIntentSender", startIntentSenderParamTypes);
		} catch (SecurityException e) {
			startIntentSenderMethod = null;
		} catch (NoSuchMethodException e) {
			startIntentSenderMethod = null;
		}
	}

	/** Called when purchase updates are received */
	public abstract void onPurchaseState(PurchaseState purchaseState);

	/** Called when Restore Transaction Operation is complete */
	public abstract void onRestoreResult(boolean success);

	/** Called when Response Code updates are received */
	public abstract void onResponseCode(ResponseCode responseCode);

}
