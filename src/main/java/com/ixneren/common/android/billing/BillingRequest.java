package com.ixneren.common.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.ixneren.common.android.Logger;

/**
 * A request to the Market billing service. It runs at once when the service is connected, else it
 * waits in BillingService.pendingRequests until the bind it starts connects.
 */
public abstract class BillingRequest {
  private final BillingService service;
  private final int startId;

  protected BillingRequest(BillingService service, int startId) {
    this.service = service;
    this.startId = startId;
  }

  public final int getStartId() {
    return startId;
  }

  /**
   * Runs the request if the service is connected, keeping its request id for the response code
   * that comes later. False when it is not connected or the call failed.
   */
  public final boolean canRun() {
    if (BillingService.service == null) {
      return false;
    }
    try {
      long requestId = runRequest();
      if (requestId >= 0) {
        BillingService.requestsById.put(requestId, this);
      }
      return true;
    } catch (RemoteException e) {
      onRemoteException(e);
      return false;
    }
  }

  /**
   * Runs now or queues and binds; false when the service cannot be bound.
   */
  public final boolean execute() {
    if (canRun()) {
      return true;
    }
    BillingService.pendingRequests.add(this);
    if (service.bindToMarket()) {
      return true;
    }
    BillingService.pendingRequests.remove(this);
    return false;
  }

  /**
   * Sends the request and returns its request id, or NO_REQUEST_ID when no response code follows.
   */
  protected abstract long runRequest() throws RemoteException;

  protected Bundle newBundle(String method) {
    Bundle request = new Bundle();
    request.putString("BILLING_REQUEST", method);
    request.putInt("API_VERSION", 1);
    request.putString("PACKAGE_NAME", service.getPackageName());
    return request;
  }

  protected void handleResponse(Bundle response) {
    ResponseCode responseCode = ResponseCode.fromIndex(response.getInt(BillingConstants.RESPONSE_CODE));
    if (responseCode != ResponseCode.RESULT_OK) {
      Logger.warn("BillingService", getClass().getSimpleName() + " answered " + responseCode);
    }
  }

  protected void onRemoteException(RemoteException e) {
    Logger.warn("BillingService", "remote billing service failed: " + e);
    BillingService.service = null;
  }

  protected void onResponseCode(ResponseCode responseCode) {
    Logger.warn("BillingService", getClass().getSimpleName() + " response: " + responseCode);
  }
}
