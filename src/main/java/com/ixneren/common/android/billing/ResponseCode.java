/*
 * Billing result codes matched by ordinal, so their order must follow the integers the billing
 * service sends.
 */
package com.ixneren.common.android.billing;

public enum ResponseCode {
  RESULT_OK,
  RESULT_USER_CANCELED,
  RESULT_SERVICE_UNAVAILABLE,
  RESULT_BILLING_UNAVAILABLE,
  RESULT_ITEM_UNAVAILABLE,
  RESULT_DEVELOPER_ERROR,
  RESULT_ERROR;

  // Converts from an ordinal value to the ResponseCode
  public static ResponseCode fromIndex(int index) {
    // Example: -1 or 7 falls outside the seven constants and becomes RESULT_ERROR.
    if (index < 0 || index >= values().length) {
      return ResponseCode.RESULT_ERROR;
    }
    return values()[index];
  }
}
