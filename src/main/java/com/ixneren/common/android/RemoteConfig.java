/*
 * Plain holder of three public fields; its constructor is package-private.
 */
package com.ixneren.common.android;

public final class RemoteConfig {

  public AnalyticsTracker appConfig;
  public ConfigDetails details;
  public String remotePrefsUrl;

  RemoteConfig() {
  }

}
