/*
 * One static slot for the current RemotePrefs, null until assigned.
 */
package com.ixneren.common.android;

public final class RemotePrefsManager {
  public static RemotePrefs current;
}
