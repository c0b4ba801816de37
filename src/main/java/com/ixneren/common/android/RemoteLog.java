/*
 * Keeps one URL set by init and posts each logged line to it from a new thread, so callers never
 * wait on the network. CrashReporter instead joins the returned thread to wait for its post.
 */
package com.ixneren.common.android;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends log lines to a server by HTTP POST, off the calling thread.
 */
public final class RemoteLog {
  private static String url;

  public static void init(Context context, String url) {
    RemoteLog.url = url;
  }

  /**
   * Does nothing before init.
   */
  public static void log(String line) {
    if (url != null) {
      postInBackground(url, line);
    }
  }

  /**
   * Starts one thread per post; failures are only logged and never reach the caller.
   */
  static Thread postInBackground(final String url, final String text) {
    Thread thread = new Thread("RemoteLog") {
      @Override
      public void run() {
        try {
          post(url, text);
        } catch (IOException e) {
          // This only writes to the device log, so a failed post is not itself posted again.
          Logger.error("RemoteLog", "post to " + url + " failed", e);
        }
      }
    };
    thread.start();
    return thread;
  }

  private static void post(String url, String text) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
      OutputStream os = connection.getOutputStream();
      os.write(text.getBytes(StandardCharsets.UTF_8));
      os.close();
      int status = connection.getResponseCode();
      // Integer division keeps the hundreds digit: 204 gives 2 and passes, 301 gives 3 and fails.
      if (status / 100 != 2) {
        throw new IOException("HTTP " + status);
      }
    } finally {
      connection.disconnect();
    }
  }
}
