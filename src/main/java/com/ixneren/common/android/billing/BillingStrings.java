/*
 * Holds the billing UI text and settings as public, non-final static fields: dialog titles and
 * messages, a help link, a public key and a test-mode flag. Because they are mutable, an app can
 * replace them, for example with localized text, before they are read.
 */
package com.ixneren.common.android.billing;

public final class BillingStrings {
  public static String purchasesUnavailableTitle = "Can't make purchases";
  public static String marketUnavailableMessage = "The Market billing service is not available at this time. You can continue to use this app but you won't be able to make purchases.";
  public static String connectErrorTitle = "Can't connect to Market";
  public static String connectErrorMessage = "Cannot connect to Market. Your version of Market may be out of date. You can continue to use this app but you won't be able to make purchases.";
  public static String learnMoreLabel = "Learn More";
  /**
   * The %lang% and %region% tokens become the locale's language and country.
   */
  public static String learnMoreUrl = "http://market.android.com/support/bin/answer.py?answer=1050566&hl=%lang%&dl=%region%";
  public static String waitingMessage = "Please wait...";
  public static String waitingResponseMessage = "Waiting for Android Market's Response...";
  public static String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
  public static boolean testMode = false;
}
