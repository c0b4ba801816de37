/*
 * Exercises in-app billing against a RecordingMarket that is bound as the market service and keeps
 * every request Bundle it is sent. Before each test the static BillingService state is emptied and
 * the market component is registered for binding. A ShopActivity is then opened through
 * Robolectric, and the main looper is idled so that queued requests go out. The tests cover the
 * support check with its one-time restore, the dialogs shown when billing is unavailable or cannot
 * bind, and requests queued in the service until it connects. They also cover signature and nonce
 * checks on purchase data and the routing of response codes back to their request. Two tests
 * replace the public key in BillingStrings, and restoreKey puts it back after each test.
 */
package com.ixneren.common.android.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IMarketBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Keeps the key BillingStrings starts with, so restoreKey can undo tests that install a
     * generated key.
     */
    private static final String PLACEHOLDER_KEY = BillingStrings.publicKey;

    /** An app's activity that uses billing. */
    public static class ShopActivity extends BillingActivity {
    }

    /** The stand-in market, recording what it is sent. */
    static class RecordingMarket extends IMarketBillingService.Stub {
        /**
         * Every request Bundle in arrival order; methods() reads each one's BILLING_REQUEST name.
         */
        final List<Bundle> requests = new ArrayList<>();

        @Override
        public Bundle sendBillingRequest(Bundle request) {
            requests.add(request);
            // Only records the request; the reply still comes from the Stub's own
            // sendBillingRequest.
            return super.sendBillingRequest(request);
        }

        List<String> methods() {
            List<String> methods = new ArrayList<>();
            for (Bundle request : requests) {
                methods.add(request.getString("BILLING_REQUEST"));
            }
            return methods;
        }
    }

    private final RecordingMarket market = new RecordingMarket();
    private Application app;

    @Before
    public void registerMarket() {
        // BillingService keeps its connection and request maps in static fields, so they are
        // cleared before each test, or requests from an earlier test would carry over.
        BillingService.service = null;
        BillingService.pendingRequests.clear();
        BillingService.requestsById.clear();
        app = RuntimeEnvironment.getApplication();
        // Binding to the market component returns the recording stub, so requests land in its
        // list.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "MarketBillingService"), market);
    }

    @After
    public void restoreKey() {
        BillingStrings.publicKey = PLACEHOLDER_KEY;
    }

    @Test
    public void supportedBillingRestoresTransactionsOnceAndTheMarketReportsNoPurchase() {
        ShopActivity shop = open();
        // The first open sends both requests, and the restore request carries a nonce and this
        // app's package name.
        assertEquals(List.of("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS"), market.methods());
        assertTrue(market.requests.get(1).containsKey("NONCE"));
        assertEquals(app.getPackageName(), market.requests.get(1).getString("PACKAGE_NAME"));
        assertTrue(shop.shouldRestoreTransactions());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the activity is marked as restored, a second open only checks support.
        shop.setTransactionsRestored();
        market.requests.clear();
        open();
        assertEquals(List.of("CHECK_BILLING_SUPPORTED"), market.methods());
    }

    @Test
    public void unsupportedOrUnboundBillingShowsItsDialogWithLearnMore() {
        // The market's response code is set before opening, so the support check fails and the
        // unavailable dialog is shown.
        market.responseCode = ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal();
        ShopActivity shop = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(BillingStrings.purchasesUnavailableTitle, shadowOf(dialog).getTitle());
        // The negative button is the learn-more choice: it opens a VIEW intent whose hl and dl
        // query parameters are the default locale's language and country in lower case.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent learnMore = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, learnMore.getAction());
        Locale locale = Locale.getDefault();
        assertEquals(locale.getLanguage().toLowerCase(), learnMore.getData().getQueryParameter("hl"));
        assertEquals(locale.getCountry().toLowerCase(), learnMore.getData().getQueryParameter("dl"));

        // Clearing the static service and making the bind action unbindable forces a fresh bind
        // that fails, which shows the connect-error dialog and leaves no pending requests behind.
        BillingService.service = null;
        shadowOf(app).declareActionUnbindable(BillingConstants.MARKET_BILLING_SERVICE_ACTION);
        open();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(BillingStrings.connectErrorTitle, shadowOf(dialog).getTitle());
        assertTrue(BillingService.pendingRequests.isEmpty());
    }

    @Test
    public void serviceSendsNotificationRequestsQueuedUntilTheMarketConnects() {
        // With no connection yet, the first command only queues a request; idling the main looper
        // delivers the connection, after which the queue is empty.
        BillingService service = Robolectric.buildService(BillingService.class).create().get();
        service.onStartCommand(new Intent(BillingConstants.ACTION_CONFIRM_NOTIFICATION)
                .putExtra(BillingConstants.EXTRA_NOTIFICATION_ID, new String[] {"n1", "n2"}), 0, 1);
        assertTrue(market.requests.isEmpty());
        assertEquals(1, BillingService.pendingRequests.size());
        idle();
        assertTrue(BillingService.pendingRequests.isEmpty());

        // Now connected, the second command is sent straight away. A single notification id
        // arrives as a one-element NOTIFY_IDS array, and the purchase information request also
        // carries a nonce.
        service.onStartCommand(new Intent(BillingConstants.ACTION_GET_PURCHASE_INFORMATION)
                .putExtra(BillingConstants.EXTRA_NOTIFICATION_ID, "n3"), 0, 2);
        assertEquals(List.of("CONFIRM_NOTIFICATIONS", "GET_PURCHASE_INFORMATION"), market.methods());
        assertArrayEquals(new String[] {"n1", "n2"}, market.requests.get(0).getStringArray("NOTIFY_IDS"));
        assertArrayEquals(new String[] {"n3"}, market.requests.get(1).getStringArray("NOTIFY_IDS"));
        assertTrue(market.requests.get(1).containsKey("NONCE"));
    }

    @Test
    public void aVerifiedPurchaseIsReportedAndConfirmedAndResponseCodesReachTheirRequest() throws Exception {
        KeyPair keys = keyPair();
        // A fresh RSA public key replaces the BillingStrings key, so the data signed below with
        // its private half can be verified.
        BillingStrings.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        ShopActivity shop = open();
        // The progress dialog is set here so that its being cleared shows that the purchase
        // reached the activity.
        shop.progressDialog = ProgressDialog.show(shop, "", "");
        market.requests.clear();
        // The nonce comes from generateNonce, so the verifier knows it. The loop then waits up to
        // 200 rounds of 10 ms plus idling for the dialog to be cleared.
        String data = purchase(PurchaseVerifier.generateNonce());
        shop.service.onStartCommand(new Intent(BillingConstants.ACTION_PURCHASE_STATE_CHANGED)
                .putExtra(BillingConstants.INAPP_SIGNED_DATA, data)
                .putExtra(BillingConstants.INAPP_SIGNATURE, sign(keys, data)), 0, 3);
        for (int i = 0; i < 200 && shop.progressDialog != null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(shop.progressDialog);
        assertFalse(shop.shouldRestoreTransactions());
        // A verified purchase is confirmed back to the market with its notification id n9, and the
        // activity no longer asks to restore transactions.
        assertEquals(List.of("CONFIRM_NOTIFICATIONS"), market.methods());
        assertArrayEquals(new String[] {"n9"}, market.requests.get(0).getStringArray("NOTIFY_IDS"));

        // Id 2 is expected to map to the RestoreTransactions request that open sent.
        long restoreId = 2;
        assertTrue(BillingService.requestsById.get(restoreId) instanceof RestoreTransactions);
        List<ResponseCode> codes = new ArrayList<>();
        BillingNotifier.setListener(new BillingResponseHandler(shop, new Handler()) {
            public void onPurchaseState(PurchaseState purchaseState) {
            }

            public void onRestoreResult(boolean success) {
            }

            public void onResponseCode(ResponseCode responseCode) {
                codes.add(responseCode);
            }
        });
        // Response code 1 is expected to arrive as RESULT_USER_CANCELED at the listener and to
        // remove the request from requestsById.
        shop.service.onStartCommand(new Intent(BillingConstants.ACTION_RESPONSE_CODE)
                .putExtra(BillingConstants.INAPP_REQUEST_ID, restoreId)
                .putExtra(BillingConstants.INAPP_RESPONSE_CODE, 1), 0, 4);
        assertEquals(List.of(ResponseCode.RESULT_USER_CANCELED), codes);
        assertFalse(BillingService.requestsById.containsKey(restoreId));
    }

    @Test
    public void theVerifierRefusesThePlaceholderKeyBadSignaturesUnknownNoncesAndNoData() throws Exception {
        KeyPair keys = keyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = purchase(PurchaseVerifier.generateNonce());
        // Each refusal returns null: with the key BillingStrings started with, with a signature
        // over different text, with null data, and with a nonce one past a generated one.
        assertNull(PurchaseVerifier.verifyPurchases(data, sign(keys, data), BillingStrings.publicKey));
        assertNull(PurchaseVerifier.verifyPurchases(data, sign(keys, data + " "), key));
        assertNull(PurchaseVerifier.verifyPurchases(null, null, key));
        String unknown = purchase(PurchaseVerifier.generateNonce() + 1);
        assertNull(PurchaseVerifier.verifyPurchases(unknown, sign(keys, unknown), key));

        // The valid case parses purchaseState 0 as PURCHASED. Repeating the same call returns
        // null, so a nonce is accepted only once.
        List<VerifiedPurchase> purchases = PurchaseVerifier.verifyPurchases(data, sign(keys, data), key);
        assertEquals(PurchaseState.PURCHASED, purchases.get(0).state);
        assertEquals("o1", purchases.get(0).orderId);
        assertNull(PurchaseVerifier.verifyPurchases(data, sign(keys, data), key));
    }

    private ShopActivity open() {
        // setup() takes the activity through create, start and resume, and idling then lets the
        // queued billing work run.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        return shop;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String purchase(long nonce) {
        // One order in the market's JSON form, with notification id n9, order id o1 and
        // purchaseState 0; only the nonce varies.
        return "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"n9\",\"orderId\":\"o1\","
                + "\"purchaseState\":0,\"purchaseTime\":5,\"developerPayload\":\"p\"}]}";
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, encoded as Base64 without line breaks, which is the
        // form passed as INAPP_SIGNATURE.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
