/*
 * Runs the in-app billing side of the app. It binds to the Market billing service, receives that
 * service's broadcasts as start commands, and routes each one to a request object or to
 * BillingNotifier. The bound interface, the queue of requests waiting for a connection and the map
 * from request ids to requests are static. Every instance therefore shares them, including one
 * attached to an Activity through attachContext. onServiceConnected drains the queue and stops the
 * service for the highest start id it handled.
 */
package com.ixneren.common.android.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.ixneren.common.android.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection {

  /**
   * Null until onServiceConnected and again after a disconnect; requests call through it directly.
   */
  static IMarketBillingService service;

  static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
  /**
   * Entries are removed when their response code arrives.
   */
  static HashMap<Long, BillingRequest> requestsById = new HashMap<Long, BillingRequest>();

  public BillingService() {
  }

  public final void attachContext(Context context) {
    // Gives an instance made with new a base Context, so bindService works outside the system's
    // service lifecycle.
    attachBaseContext(context);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means no other component can bind to this service.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      if (BillingConstants.ACTION_CONFIRM_NOTIFICATION.equals(action)) {
        String notifyIds[] = intent.getStringArrayExtra(BillingConstants.EXTRA_NOTIFICATION_ID);
        // The startId travels into the request so the service can later stop itself for it.
        confirmNotifications(startId, notifyIds);
      } else if (BillingConstants.ACTION_GET_PURCHASE_INFORMATION.equals(action)) {
        String notifyId = intent.getStringExtra(BillingConstants.EXTRA_NOTIFICATION_ID);
        String[] notifyIds = new String[] { notifyId };
        new GetPurchaseInformation(this, startId, notifyIds).execute();
      } else if (BillingConstants.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
        String signedData = intent.getStringExtra(BillingConstants.INAPP_SIGNED_DATA);
        String signature = intent.getStringExtra(BillingConstants.INAPP_SIGNATURE);
        // A null result means nothing is reported or confirmed.
        ArrayList<VerifiedPurchase> purchases = PurchaseVerifier.verifyPurchases(signedData, signature,
            BillingStrings.publicKey);
        if (purchases != null) {
          ArrayList<String> notifyList = new ArrayList<String>();
          for (VerifiedPurchase vp : purchases) {
            // Every verified purchase is reported, but only those with a notification id get
            // confirmed.
            if (vp.notifyId != null) {
              notifyList.add(vp.notifyId);
            }
            BillingNotifier.startPurchase(vp.state, vp.orderId,
                vp.purchaseTime, vp.developerPayload);
          }

          if (!notifyList.isEmpty()) {
            String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
            confirmNotifications(startId, notifyIds);
          }
        }
      } else if (BillingConstants.ACTION_RESPONSE_CODE.equals(action)) {
        long requestId = intent.getLongExtra(BillingConstants.INAPP_REQUEST_ID, -1);
        // A missing code defaults to RESULT_ERROR's ordinal.
        int responseCodeIndex = intent.getIntExtra(BillingConstants.INAPP_RESPONSE_CODE,
            ResponseCode.RESULT_ERROR.ordinal());
        ResponseCode responseCode = ResponseCode.fromIndex(responseCodeIndex);
        BillingRequest request = requestsById.get(requestId);
        if (request != null) {
          request.onResponseCode(responseCode);
        }
        // Removed even when no request matched, so each id is answered at most once.
        requestsById.remove(requestId);
      }
    }
    // Asks the system to restart the service if it is killed.
    return START_STICKY;
  }

  final boolean bindToMarket() {
    try {
      Intent marketIntent = new Intent(BillingConstants.MARKET_BILLING_SERVICE_ACTION);
      // A service intent must be explicit: the billing service is the Market app's.
      marketIntent.setPackage("com.android.vending");
      boolean bindResult = bindService(marketIntent, this,
          Context.BIND_AUTO_CREATE);
      if (bindResult) {
        return true;
      } else {
        Logger.error("BillingService", "Could not bind to service.");
      }
    } catch (SecurityException e) {
      Logger.error("BillingService", "Security exception: " + e);
    }
    return false;
  }

  private boolean confirmNotifications(int startId, String[] notifyIds) {
    return new ConfirmNotifications(this, startId, notifyIds).execute();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder boundService) {
    service = IMarketBillingService.Stub.asInterface(boundService);
    int maxStartId = -1;
    BillingRequest request = null;
    // The head stays queued until canRun returns true for it.
    while ((request = pendingRequests.peek()) != null) {
      boolean execute = request.canRun();
      if (execute) {
        pendingRequests.remove();
        if (maxStartId < request.getStartId()) {
          maxStartId = request.getStartId();
        }
      } else {
        // A request that cannot run stops the drain, and it and everything behind it stay queued.
        bindToMarket();
        return;
      }
    }
    // Requests made with start id -1 never raise maxStartId. Example: start ids 3 and 5 give
    // stopSelf(5), while only -1 entries stop nothing.
    if (maxStartId >= 0) {
      stopSelf(maxStartId);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    Logger.warn("BillingService", "Billing service disconnected");
    service = null;
  }
}
