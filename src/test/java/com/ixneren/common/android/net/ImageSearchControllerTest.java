package com.ixneren.common.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class ImageSearchControllerTest {
    private final LoopbackServer server;
    private WebView webView;
    private ImageSearchController controller;

    public ImageSearchControllerTest() throws IOException {
        server = new LoopbackServer();
    }

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        controller = new ImageSearchController(webView, null);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aSearchFetchesItsUrlWithItsHeadersAndHandsTheBodyToThePage() throws Exception {
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ImageSearchController.WebClient);
        server.page("/search", "first\nsecond");
        controller.setSearchUrl(server.url("/search") + "\nX-Api-Key\nk1");
        awaitSearch();
        assertEquals("k1", server.next().headers.getFirst("X-Api-Key"));
        assertEquals("first\nsecond", controller.getResponseData());
        assertEquals("javascript:parseResponse()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failuresAreCountedAndFromTheFifthOnReportedThroughRemoteLog() throws Exception {
        RemoteLog.init(RuntimeEnvironment.getApplication(), server.url("/rlog"));
        for (int i = 1; i <= 5; i++) {
            controller.setSearchUrl(server.url("/missing"));
            awaitSearch();
            assertEquals("/missing", server.next().path);
        }
        assertEquals(5, controller.failureCount);
        LoopbackServer.Request report = server.next();
        assertEquals("/rlog", report.path);
        assertTrue(report.body.startsWith("Unexpected image search status code 404(5)"));
    }

    @Test
    public void anEmptyRequestIsIgnoredAndANewerOneCancelsTheOlder() {
        controller.setSearchUrl("");
        idle();
        assertNull(controller.searchTask);

        controller.setSearchUrl(server.url("/a"));
        idle();
        SearchTask older = controller.searchTask;
        controller.setSearchUrl(server.url("/b"));
        assertTrue(older.cancelled);
    }

    private void awaitSearch() throws InterruptedException {
        idle();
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
