/*
 * Fetches a search URL with an HTTP GET on a background thread and hands the outcome back to the
 * ImageSearchController. The controller's setSearchUrl passes the split request as params: the URL
 * first, then header names and values in pairs. doInBackground keeps the status code and body in
 * this task's fields; onPostExecute then either tells the listener the search failed or stores the
 * body in the controller's responseData and runs the page's parseResponse script. The controller
 * sets cancelled when a newer search replaces this task, and onPostExecute returns early on it.
 */
package com.ixneren.common.android.net;

import com.ixneren.common.android.Logger;
import com.ixneren.common.android.BackgroundTask;
import com.ixneren.common.android.RemoteLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Run on the background thread and fetch the search URL.
 */
final class SearchTask extends BackgroundTask<String, Void, Void> {
    /**
     * Set by the controller when a newer search replaces this task; checked before the request,
     * after it, for each line read and in onPostExecute.
     */
    boolean cancelled = false;
    /**
     * HTTP status of the response, or -1 when the request or the read throws; onPostExecute treats
     * anything but 200 as a failure.
     */
    private int statusCode;
    private String responseBody = null;

    private final ImageSearchController controller;

    SearchTask(ImageSearchController controller) {
        this.controller = controller;
    }

    @Override
    protected final Void doInBackground(String... params) {
        StringBuilder builder = new StringBuilder();
        InputStream input = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(params[0]);
            String key, value;
            // Example: params {url, "Accept", "text/html", "Referer"} sets only Accept, since the
            // loop stops before an unpaired trailing name.
            for (int i = 1; i < params.length - 1; i += 2) {
                key = params[i];
                value = params[i + 1];
                request.setHeader(key, value);
            }
            if (cancelled) return null;
            HttpResponse response = client.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                // failureCount lives on the controller, so it adds up across tasks; from the fifth
                // non-200 response on, each one is also logged remotely.
                controller.failureCount++;
                if (controller.failureCount > 4)
                    RemoteLog.log("Unexpected image search status code " + statusCode + "(" + controller.failureCount + ") " + params[0]);
                return null;
            }
            input = response.getEntity().getContent();
        } catch (Exception e) {
            // Any exception while building or executing the request becomes status -1, so
            // onPostExecute reports onSearchFailed without counting a failure.
            statusCode = -1;
            return null;
        }
        if (cancelled) return null;
        if (input != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    if (cancelled) return null;
                    // Lines are joined with '\n' and no trailing newline, whatever line endings
                    // the body had.
                    if (builder.length() > 0) builder.append('\n');
                    builder.append(line);
                }
            } catch (IOException e) {
                // Text read before the error stays in the builder, but status -1 makes
                // onPostExecute report failure instead of using it.
                statusCode = -1;
                Logger.error(ImageSearchController.class.getSimpleName(), "error: ", e);
            }
        }
        responseBody = builder.toString();
        return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        if (cancelled) return;
        // Only a live task clears the reference; a cancelled one has already been replaced, and
        // clearing would drop the newer task.
        controller.searchTask = null;
        if (statusCode != HttpStatus.SC_OK) {
            if (controller.listener != null) {
                controller.listener.onSearchFailed();
            }
        } else {
            controller.responseData = responseBody;
            // responseData is set first so the page script, which can read it through
            // getResponseData, sees this body.
            controller.webView.loadUrl("javascript:parseResponse()");
        }
    }
}
