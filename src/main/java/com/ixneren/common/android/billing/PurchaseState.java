package com.ixneren.common.android.billing;

/**
 * Represents the state of a purchase.
 */
public enum PurchaseState {
  /**
   * Ordinals are the state values, so PURCHASED is 0. Reordering changes what each value means.
   */
  PURCHASED, CANCELED, REFUNDED;

  // Converts from an ordinal value to the PurchaseState
  public static PurchaseState fromIndex(int index) {
    // Out-of-range values map to CANCELED rather than throwing.
    if (index < 0 || index >= values().length) {
      return PurchaseState.CANCELED;
    }
    return values()[index];
  }
}
