package com.ixneren.common.android;

import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Preferences kept on a server: the text at getValue() holds key=value lines (java.util.Properties
 * form) that refresh stores as strings into prefs.
 */
public abstract class RemotePrefs {
  public SharedPreferences prefs;

  /**
   * The URL of the preferences text.
   */
  public abstract String getValue();

  /**
   * A failed fetch is logged and leaves prefs as they were.
   */
  public void refresh() {
    Properties remote = new Properties();
    try {
      URLConnection connection = new URL(getValue()).openConnection();
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      InputStream is = connection.getInputStream();
      try {
        remote.load(new InputStreamReader(is, StandardCharsets.UTF_8));
      } finally {
        is.close();
      }
    } catch (IOException e) {
      Logger.error("RemotePrefs", "refresh from " + getValue() + " failed", e);
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    for (String key : remote.stringPropertyNames()) {
      editor.putString(key, remote.getProperty(key));
    }
    editor.apply();
  }

  /**
   * The thread that refreshes a RemotePrefs.
   */
  public static final class RefreshThread extends Thread {
    final RemotePrefs remotePrefs;

    public RefreshThread(RemotePrefs remotePrefs, String threadName) {
      super(threadName);
      this.remotePrefs = remotePrefs;
    }

    @Override
    public void run() {
      remotePrefs.refresh();
    }
  }
}
