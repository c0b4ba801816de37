package com.ixneren.common.android.billing;

import android.util.Base64;

import com.ixneren.common.android.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Makes the nonces that requests send, and checks signed purchase data against the app's public
 * key and those nonces.
 */
public final class PurchaseVerifier {
  private static final SecureRandom random = new SecureRandom();
  private static final HashSet<Long> nonces = new HashSet<Long>();

  public static synchronized long generateNonce() {
    long nonce = random.nextLong();
    nonces.add(nonce);
    return nonce;
  }

  public static synchronized void removeNonce(long nonce) {
    nonces.remove(nonce);
  }

  /**
   * The purchases in signedData (JSON with a "nonce" and "orders"), when its SHA1withRSA signature
   * matches the Base64 X.509 public key and its nonce is one generated here, which it uses up.
   * Anything that fails gives null.
   */
  public static ArrayList<VerifiedPurchase> verifyPurchases(String signedData, String signature,
      String base64PublicKey) {
    if (signedData == null || signature == null) {
      return null;
    }
    try {
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
          new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
      Signature verifier = Signature.getInstance("SHA1withRSA");
      verifier.initVerify(key);
      verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
      if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
        Logger.warn("PurchaseVerifier", "signature does not match");
        return null;
      }
      JSONObject json = new JSONObject(signedData);
      long nonce = json.getLong("nonce");
      synchronized (PurchaseVerifier.class) {
        if (!nonces.remove(nonce)) {
          Logger.warn("PurchaseVerifier", "unknown nonce " + nonce);
          return null;
        }
      }
      ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
      JSONArray orders = json.optJSONArray("orders");
      for (int i = 0; orders != null && i < orders.length(); i++) {
        JSONObject order = orders.getJSONObject(i);
        purchases.add(new VerifiedPurchase(PurchaseState.fromIndex(order.getInt("purchaseState")),
            order.optString("notificationId", null), order.optString("orderId", null),
            order.getLong("purchaseTime"), order.optString("developerPayload", null)));
      }
      return purchases;
    } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
      Logger.warn("PurchaseVerifier", "purchase data refused: " + e);
      return null;
    }
  }
}
