/*
 * Acknowledges notification ids to the billing service, tied to the start id of the command that
 * delivered them.
 */
package com.ixneren.common.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Confirms the given notification ids with the Market Billing Service.
 */
/* package */final class ConfirmNotifications extends BillingRequest {
  final BillingService service;
  final String[] notifyIds;

  public ConfirmNotifications(BillingService service, int startId, String[] notifyIds) {
    super(service, startId);
    this.service = service;
    this.notifyIds = notifyIds;
  }

  @Override
  protected final long runRequest() throws RemoteException {
    Bundle request = newBundle(BillingConstants.METHOD_CONFIRM_NOTIFICATIONS);
    request.putStringArray(BillingConstants.NOTIFY_IDS, notifyIds);
    Bundle response = BillingService.service.sendBillingRequest(request);
    handleResponse(response);
    // The id the service assigned, or NO_REQUEST_ID (-1) when the response has none.
    return response.getLong(BillingConstants.REQUEST_ID, BillingConstants.NO_REQUEST_ID);
  }
}
