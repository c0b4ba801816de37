/*
 * Sends one CHECK_BILLING_SUPPORTED call through the shared binder and reports the result at once.
 */
package com.ixneren.common.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Checks whether in-app billing is supported and reports the result to BillingNotifier.
 */
public final class CheckBillingSupported extends BillingRequest {
  final BillingService service;

  public CheckBillingSupported(BillingService service) {
    super(service, -1);
    this.service = service;
  }

  @Override
  protected final long runRequest() throws RemoteException {
    Bundle request = newBundle(BillingConstants.METHOD_CHECK_BILLING_SUPPORTED);
    Bundle response = BillingService.service.sendBillingRequest(request);
    boolean supported =
        response.getInt(BillingConstants.RESPONSE_CODE) == ResponseCode.RESULT_OK.ordinal();
    BillingNotifier.notifyRestoreResult(supported);
    // The result is already reported, so NO_REQUEST_ID is returned.
    return BillingConstants.NO_REQUEST_ID;
  }
}
