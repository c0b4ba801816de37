package com.ixneren.common.android;

import android.os.AsyncTask;

/**
 * The library's base for work run off the main thread with its result handed back on it.
 */
public abstract class BackgroundTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
}
