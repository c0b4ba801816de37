package com.ixneren.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * File helpers; all text is UTF-8.
 */
public final class FileUtils {

  /**
   * A file name made from the URL: the same URL always gives the same name.
   */
  public static String keyOf(String url) {
    return UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
  }

  public static String join(String folder, String name) {
    return new File(folder, name).getPath();
  }

  public static String readText(String path) throws IOException {
    InputStream is = new FileInputStream(path);
    try {
      return readStream(is, new byte[8192]);
    } finally {
      is.close();
    }
  }

  /**
   * Reads the stream to its end through the given buffer.
   */
  public static String readStream(InputStream is, byte[] buffer) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int n;
    while ((n = is.read(buffer)) != -1) {
      bytes.write(buffer, 0, n);
    }
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }

  public static void writeText(String path, String text) throws IOException {
    OutputStream os = new FileOutputStream(path);
    try {
      os.write(text.getBytes(StandardCharsets.UTF_8));
    } finally {
      os.close();
    }
  }
}
