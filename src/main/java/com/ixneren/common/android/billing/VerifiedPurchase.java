package com.ixneren.common.android.billing;

/**
 * One order of signed purchase data whose signature and nonce were checked.
 */
public final class VerifiedPurchase {
  public final PurchaseState state;
  public final String notifyId;
  public final String orderId;
  public final long purchaseTime;
  public final String developerPayload;

  public VerifiedPurchase(PurchaseState state, String notifyId, String orderId, long purchaseTime,
      String developerPayload) {
    this.state = state;
    this.notifyId = notifyId;
    this.orderId = orderId;
    this.purchaseTime = purchaseTime;
    this.developerPayload = developerPayload;
  }
}
