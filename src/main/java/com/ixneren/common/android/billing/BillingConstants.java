package com.ixneren.common.android.billing;

/**
 * The extra and bundle keys are compared as exact strings, both in incoming intents and in request
 * bundles, so any change to a value stops those lookups from matching. NO_REQUEST_ID (-1) doubles
 * as the default when a response has no REQUEST_ID.
 */
public final class BillingConstants {

  
  /**
   * The action used to bind to the MarketBillingService
   */
  // package
  static final String MARKET_BILLING_SERVICE_ACTION = 
      "com.android.vending.billing.MarketBillingService.BIND";

  /**
   * The intent extra that holds the notification id(s).
   */
  // package
  static final String EXTRA_NOTIFICATION_ID = "notification_id";

  //
  // Intent actions handled by the BillingService.
  //
  // package
  static final String ACTION_CONFIRM_NOTIFICATION =
      "com.example.dungeons.CONFIRM_NOTIFICATION";
  // package
  static final String ACTION_GET_PURCHASE_INFORMATION =
      "com.example.dungeons.GET_PURCHASE_INFORMATION";
  // package
  static final String ACTION_PURCHASE_STATE_CHANGED =
      "com.android.vending.billing.PURCHASE_STATE_CHANGED";
  // package
  static final String ACTION_RESPONSE_CODE =
      "com.android.vending.billing.RESPONSE_CODE";

  //
  // Request methods sent to the Market Billing Service.
  //
  // package
  static final String METHOD_CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";

  // package
  static final String METHOD_CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";

  // package
  static final String METHOD_GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";

  // package
  static final String METHOD_RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

  //
  // Extras of a purchase state change intent.
  //
  // package
  static final String INAPP_SIGNED_DATA = "inapp_signed_data";

  // package
  static final String INAPP_SIGNATURE = "inapp_signature";

  //
  // Extras of a response code intent.
  //
  // package
  static final String INAPP_REQUEST_ID = "request_id";

  // package
  static final String INAPP_RESPONSE_CODE = "response_code";

  //
  // Bundle keys of requests sent to the Market Billing Service.
  //
  // package
  static final String NOTIFY_IDS = "NOTIFY_IDS";

  // package
  static final String NONCE = "NONCE";

  //
  // Bundle key of the request id in a response.
  //
  // package
  static final String REQUEST_ID = "REQUEST_ID";

  //
  // Possible response codes are put into the Bundle with this key.
  //
  // package
  static final String RESPONSE_CODE = "RESPONSE_CODE";

  /**
   * Request id used when no request id is available.
   */
  public static long NO_REQUEST_ID = -1;

}
