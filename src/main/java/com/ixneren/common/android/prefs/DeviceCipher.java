package com.ixneren.common.android.prefs;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key derived from the app's key bytes, its package name and the device id. A value
 * encrypts to Base64 of a random 12 byte IV followed by the ciphertext; one that was encrypted with
 * another key, or changed, does not decrypt.
 */
public final class DeviceCipher {
  private static final int IV_LENGTH = 12;
  private final SecretKeySpec key;
  private final SecureRandom random = new SecureRandom();

  public DeviceCipher(byte[] key, String packageName, String deviceId) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(key);
      digest.update((packageName + '\n' + deviceId).getBytes(StandardCharsets.UTF_8));
      this.key = new SecretKeySpec(digest.digest(), 0, 16, "AES");
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  public String encrypt(String value) throws GeneralSecurityException {
    byte[] iv = new byte[IV_LENGTH];
    random.nextBytes(iv);
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
    byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
    byte[] out = new byte[IV_LENGTH + encrypted.length];
    System.arraycopy(iv, 0, out, 0, IV_LENGTH);
    System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
    return Base64.encodeToString(out, Base64.NO_WRAP);
  }

  /**
   * Throws GeneralSecurityException, or IllegalArgumentException for text that is not Base64, when
   * the value does not decrypt.
   */
  public String decrypt(String value) throws GeneralSecurityException {
    byte[] in = Base64.decode(value, Base64.NO_WRAP);
    if (in.length <= IV_LENGTH) {
      throw new GeneralSecurityException("too short");
    }
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
    return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
  }
}
