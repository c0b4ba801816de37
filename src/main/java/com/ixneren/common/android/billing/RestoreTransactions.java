/*
 * A restore request with start id -1 that sends a fresh nonce and passes its later response code
 * to BillingNotifier.
 */
package com.ixneren.common.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Requests that the purchase information be restored from a purchaser's previous installation.
 */
public final class RestoreTransactions extends BillingRequest {

  /**
   * Holds the latest run's nonce so a remote failure can remove it.
   */
  long nonce;
  final BillingService service;

  public RestoreTransactions(BillingService service) {
    super(service, -1);
    this.service = service;
  }

  @Override
  protected final long runRequest() throws RemoteException {
    nonce = PurchaseVerifier.generateNonce();
    Bundle request = newBundle(BillingConstants.METHOD_RESTORE_TRANSACTIONS);
    request.putLong(BillingConstants.NONCE, nonce);
    Bundle response = BillingService.service.sendBillingRequest(request);
    handleResponse(response);
    // The assigned request id, or NO_REQUEST_ID when none is present.
    return response.getLong(BillingConstants.REQUEST_ID, BillingConstants.NO_REQUEST_ID);
  }

  @Override
  protected final void onRemoteException(RemoteException e) {
    super.onRemoteException(e);
    PurchaseVerifier.removeNonce(nonce);
  }

  @Override
  protected final void onResponseCode(ResponseCode responseCode) {
    // The code BillingService receives for this request's id is handed on to BillingNotifier's
    // listener.
    BillingNotifier.notifyResponseCode(responseCode);
  }
}
