/*
 * Wraps SharedPreferences so every value passes through a DeviceCipher. Reads decrypt and parse
 * the stored string. Writes encrypt it into one editor, which all puts share until commit writes
 * them at once and drops the editor. Booleans and ints are stored as their decimal strings.
 */
package com.ixneren.common.android.prefs;

import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

/**
 * SharedPreferences whose values are stored encrypted by a DeviceCipher. A value that is missing or
 * does not decrypt reads as the default. Puts are kept until commit.
 */
public final class SecurePreferences {
  private final SharedPreferences prefs;
  private final DeviceCipher cipher;
  private SharedPreferences.Editor editor;

  public SecurePreferences(SharedPreferences prefs, DeviceCipher cipher) {
    this.prefs = prefs;
    this.cipher = cipher;
  }

  public String getString(String key, String defValue) {
    String stored = prefs.getString(key, null);
    if (stored == null) {
      return defValue;
    }
    try {
      return cipher.decrypt(stored);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      return defValue;
    }
  }

  public boolean getBoolean(String key, boolean defValue) {
    String value = getString(key, null);
    // parseBoolean gives false for any text other than "true", in any letter case.
    return value == null ? defValue : Boolean.parseBoolean(value);
  }

  public int getInt(String key, int defValue) {
    String value = getString(key, null);
    try {
      // A value that decrypts but is not a number, such as "abc", reads as the default.
      return value == null ? defValue : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return defValue;
    }
  }

  public void putString(String key, String value) {
    if (editor == null) {
      editor = prefs.edit();
    }
    try {
      editor.putString(key, cipher.encrypt(value));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  public void putBoolean(String key, boolean value) {
    putString(key, String.valueOf(value));
  }

  public void putInt(String key, int value) {
    putString(key, String.valueOf(value));
  }

  public boolean commit() {
    // Nothing was put since the last commit, so there is nothing to write.
    if (editor == null) {
      return true;
    }
    boolean committed = editor.commit();
    // The next put starts a new editor.
    editor = null;
    return committed;
  }
}
