/*
 * Tests the image search that fetches a URL in the background and passes the body to a WebView
 * page. A search starts with setSearchUrl, whose string is the URL, optionally followed by a
 * header name and value on separate lines. Results come back through the listener built in setUp,
 * which collects the images and counts failures. searchTask holds the running search and becomes
 * null once it ends, and awaitSearch polls for that. The tests cover header passing, the failure
 * count with remote logging, parsing of the page's image list, and cancelling an older search when
 * a newer one starts.
 */
package com.ixneren.common.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixneren.common.LoopbackServer;
import com.ixneren.common.android.RemoteLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSearchControllerTest {
    private final LoopbackServer server;
    private WebView webView;
    private ImageSearchController controller;
    private final List<ImageResult> found = new ArrayList<>();
    private int failures;

    public ImageSearchControllerTest() throws IOException {
        server = new LoopbackServer();
    }

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        controller = new ImageSearchController(webView, new ImageSearchListener() {
            @Override
            public void onImagesFound(ArrayList<ImageResult> images) {
                found.addAll(images);
            }

            @Override
            public void onSearchFailed() {
                failures++;
            }
        });
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aSearchFetchesItsUrlWithItsHeadersAndHandsTheBodyToThePage() throws Exception {
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ImageSearchController.WebClient);
        server.page("/search", "first\nsecond");
        // The lines after the URL are a header name and then its value, so the request must carry
        // X-Api-Key with k1.
        controller.setSearchUrl(server.url("/search") + "\nX-Api-Key\nk1");
        awaitSearch();
        assertEquals("k1", server.next().headers.getFirst("X-Api-Key"));
        assertEquals("first\nsecond", controller.getResponseData());
        // The controller keeps the body, and the page is told to parse it by loading a javascript:
        // URL rather than by receiving the text.
        assertEquals("javascript:parseResponse()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failuresAreCountedAndFromTheFifthOnReportedThroughRemoteLog() throws Exception {
        // RemoteLog posts to the same server, so its report is the next request after the five
        // searches.
        RemoteLog.init(RuntimeEnvironment.getApplication(), server.url("/rlog"));
        for (int i = 1; i <= 5; i++) {
            controller.setSearchUrl(server.url("/missing"));
            awaitSearch();
            assertEquals("/missing", server.next().path);
        }
        // Each 404 counts as a failure, reaches the listener and loads nothing into the page; the
        // report ends its message with the count in parentheses.
        assertEquals(5, controller.failureCount);
        assertEquals(5, failures);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        LoopbackServer.Request report = server.next();
        assertEquals("/rlog", report.path);
        assertTrue(report.body.startsWith("Unexpected image search status code 404(5)"));
    }

    @Test
    public void thePagesImagesReachTheListenerUnescapedWithTheirDomains() {
        // Lines pair up as url and alt text, and the unpaired last line is dropped. Both parts are
        // percent-decoded, and domain is the host of each url.
        controller.setImages("http://img.example/a%20b.png\nA%20cat\nhttps://cdn.example\nDog\nodd");
        assertEquals(2, found.size());
        assertEquals("http://img.example/a b.png", found.get(0).url);
        assertEquals("A cat", found.get(0).alt);
        assertEquals("img.example", found.get(0).domain);
        assertEquals("cdn.example", found.get(1).domain);
    }

    @Test
    public void anEmptyRequestIsIgnoredAndANewerOneCancelsTheOlderWhichThenLeavesIt() throws Exception {
        // An empty URL starts no task.
        controller.setSearchUrl("");
        idle();
        assertNull(controller.searchTask);

        // Two requests before the main thread runs either: the second still cancels the first.
        server.page("/two", "two");
        controller.setSearchUrl(server.url("/one"));
        controller.setSearchUrl(server.url("/two"));
        // Running a single queued task makes the first search current, so one refers to it before
        // the second replaces it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        SearchTask one = controller.searchTask;
        awaitSearch();
        assertTrue(one.cancelled);
        assertEquals("two", controller.getResponseData());

        String url;
        SearchTask slow1;
        SearchTask slow2;
        // The held socket accepts but sends nothing, so slow1 stays in flight until the test
        // writes an empty 200 response.
        try (ServerSocket held = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            url = "http://127.0.0.1:" + held.getLocalPort() + "/";
            controller.setSearchUrl(url + "slow1");
            idle();
            slow1 = controller.searchTask;
            try (Socket first = held.accept()) {
                controller.setSearchUrl(url + "slow2");
                idle();
                slow2 = controller.searchTask;
                assertTrue(slow1.cancelled);
                first.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                // After the cancelled slow1 finishes and the looper runs, searchTask must still be
                // slow2: a finishing older task leaves the newer one in place.
                slow1.get();
                idle();
                assertSame(slow2, controller.searchTask);
            }
        }
        // The port is closed now, so this search fails and is the only one reported.
        controller.setSearchUrl(url + "fast");
        // Starting fast cancels slow2 at once, and slow2 finishing afterwards adds no failure to
        // the count.
        assertTrue(slow2.cancelled);
        awaitSearch();
        slow2.get();
        idle();
        assertEquals(1, failures);
    }

    private void awaitSearch() throws InterruptedException {
        idle();
        // Polls up to 500 times, sleeping 10 ms and idling so the task's result is delivered on
        // the main looper, until searchTask is cleared.
        for (int i = 0; i < 500 && controller.searchTask != null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(controller.searchTask);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
