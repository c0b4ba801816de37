/*
 * Fetches purchase details for notification ids and tags each call with a fresh nonce from
 * PurchaseVerifier.
 */
package com.ixneren.common.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A {@code GET_PURCHASE_INFORMATION} request retrieves transaction information about the indicated notification IDs.
 */
/* package */final class GetPurchaseInformation extends BillingRequest {
  /**
   * Kept in a field so onRemoteException can discard the nonce of the failed call.
   */
  long nonce;
  final BillingService service;
  final String notifyIds[];

  public GetPurchaseInformation(BillingService service, int startId, String[] notifyIds) {
    super(service, startId);
    this.service = service;
    this.notifyIds = notifyIds;
  }

  @Override
  protected final long runRequest() throws RemoteException {
    // A new nonce on each run, made before the request is built so it is sent with it.
    nonce = PurchaseVerifier.generateNonce();
    Bundle request = newBundle(BillingConstants.METHOD_GET_PURCHASE_INFORMATION);
    request.putLong(BillingConstants.NONCE, nonce);
    request.putStringArray(BillingConstants.NOTIFY_IDS, notifyIds);
    Bundle response = BillingService.service.sendBillingRequest(request);
    handleResponse(response);
    return response.getLong(BillingConstants.REQUEST_ID, BillingConstants.NO_REQUEST_ID);
  }

  @Override
  protected final void onRemoteException(RemoteException e) {
    super.onRemoteException(e);
    // After a remote failure the nonce is dropped from PurchaseVerifier rather than kept.
    PurchaseVerifier.removeNonce(nonce);
  }
}
