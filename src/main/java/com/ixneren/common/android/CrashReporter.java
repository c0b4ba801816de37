package com.ixneren.common.android;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught exception handler that posts the stack trace to its URL, then hands the throwable on to
 * the handler that was the default when it was made.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
  private final String url;
  private final Thread.UncaughtExceptionHandler previous;

  public CrashReporter(Context context, String url) {
    this.url = url;
    this.previous = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    StringWriter trace = new StringWriter();
    ex.printStackTrace(new PrintWriter(trace));
    // Posted from its own thread, which may use the network even when this is the main thread.
    try {
      RemoteLog.postInBackground(url, trace.toString()).join(30000);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    if (previous != null) {
      previous.uncaughtException(thread, ex);
    }
  }
}
