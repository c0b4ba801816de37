/*
 * Keeps a local file copy of a remote URL's text and serves it through getText. With no cached
 * file, getText downloads on the caller's thread. Otherwise it returns the cached copy and, once
 * the stored download time is older than the refresh interval, refreshes the file on a shared
 * background pool. Reads and writes of the file lock on the instance, and download times live in
 * the RemoteTextFiles shared preferences under lastDownloaded_ plus the key.
 */
package com.ixneren.common.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixneren.common.FileUtils;
import com.ixneren.common.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class RemoteTextFile {
  static final String TAG = RemoteTextFile.class.getSimpleName();
  /**
   * Shared by every instance, so at most three downloads run at once across the process.
   */
  private static ExecutorService executor = Executors.newFixedThreadPool(3);
  
  private Context context;
  private final String url;
  private final String filePath;
  /**
   * Set to 0 in the constructor, so any elapsed time since the last download queues a refresh.
   */
  private final long minRefreshIntervalMillis;
  private final Pattern magicPattern;
  
  /**
   * Names both the cache file and the preferences entry for its download time.
   */
  final String key;
  
  public RemoteTextFile(final Context context, String remoteUrl) {
    this(context, FileUtils.keyOf(remoteUrl),
         context.getFilesDir().getAbsolutePath(), remoteUrl);
  }
  
  private RemoteTextFile(Context context, String key, String localFolder, String remoteUrl) {
    this.context = context;
    this.key = key;
    this.minRefreshIntervalMillis = 0;
    this.url = remoteUrl;
    
    this.filePath = FileUtils.join(localFolder, key);
    
    magicPattern = null;
    
    // Creates the folder so a later write has a parent directory; the result is not checked.
    new File(localFolder).mkdirs();
  }
  
  public final String getText() throws IOException {
    Logger.traceCall();
    
    AndroidUtils.ensureInitialized();
    // is cached?
    if (!fileExists()) {
      // No cached copy, so an IOException from this download reaches the caller.
      download(0);
    } else {
      Logger.traceCall();
      SharedPreferences prefs = context.getSharedPreferences("RemoteTextFiles", Context.MODE_PRIVATE);
      final long lastDownloaded = prefs.getLong("lastDownloaded_" + key, 0);
      // Example: last download at 1000 ms and now at 1005 ms gives 5 > 0, so a refresh is queued.
      if ((System.currentTimeMillis() - lastDownloaded) > minRefreshIntervalMillis) {
        executor.submit(new Runnable(){
          @Override
          public final void run() {
            try {
              download(lastDownloaded);
            } catch (IOException e) {
              // Background failures are only logged, and the older cached text stays in place.
              Logger.error(TAG, key + " failed: ", e);
            }
          }
        });
      }
    }
    // Cannot overlap saveText, but the text returned may predate a refresh still running.
    synchronized(this) {
      return FileUtils.readText(filePath);
    }
  }
  
  /**
   * With the file gone, the next getText downloads synchronously.
   */
  public final synchronized void invalidate() {
    new File(filePath).delete();
    saveLastDownloaded(0);
  }

  private boolean fileExists() {
    return new File(filePath).exists();
  }
  
  private void download(long lastDownloaded) throws IOException {
    Logger.traceCall();
    
    if (fileExists()) {
      long remoteLastModified = HttpUtils.getLastModified(url);
      // Skips only when the server copy is strictly older, so an equal time downloads again.
      if (remoteLastModified < lastDownloaded) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        String.format("Not downloading unchanged file %s, our version from: %s, server version from: %s",
                      FileUtils.keyOf(url), sdf.format(new Date(lastDownloaded)), sdf.format(new Date(remoteLastModified)));
        return;
      }
    }
    
    byte[] buffer = new byte[8192];
    
    new StringBuilder("reading: ").append(url);
    final URLConnection connection = new URL(url).openConnection();
    // Connect and read each give up after 15 seconds.
    connection.setReadTimeout(15000);
    connection.setConnectTimeout(15000);
    
    InputStream is = connection.getInputStream();
    
    // The whole body is read before anything is written, so a failed read leaves the cache
    // untouched.
    String text = FileUtils.readStream(is, buffer);
    
    if (magicPattern != null) {
      if (!magicPattern.matcher(text).matches()) {
        throw new IOException("Invalid file magic, expected: " + magicPattern.toString());
      }
    }
    
    saveText(text);
  }

  private synchronized void saveText(String text) throws IOException {
    FileUtils.writeText(filePath, text);
    saveLastDownloaded(System.currentTimeMillis());
  }

  private void saveLastDownloaded(long lastDownloaded) {
    SharedPreferences.Editor editor =
      context.getSharedPreferences("RemoteTextFiles", Context.MODE_PRIVATE).edit();
    editor.putLong("lastDownloaded_" + key, lastDownloaded);
    // apply updates memory at once and writes to disk asynchronously.
    editor.apply();
  }
}
