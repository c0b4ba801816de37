package com.ixneren.common.android;

/**
 * The thread that refreshes a RemotePrefs.
 */
public final class RemotePrefs$1 extends Thread {
  final RemotePrefs remotePrefs;

  public RemotePrefs$1(RemotePrefs remotePrefs, String threadName) {
    super(threadName);
    this.remotePrefs = remotePrefs;
  }

  @Override
  public void run() {
    remotePrefs.refresh();
  }
}
