package com.ixneren.common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {

  /**
   * The server's Last-Modified time of the URL in ms, 0 when it sends none.
   */
  public static long getLastModified(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setRequestMethod("HEAD");
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      return connection.getLastModified();
    } finally {
      connection.disconnect();
    }
  }
}
