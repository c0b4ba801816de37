/*
 * Checks a text file cached from a URL. The first read downloads the file and writes a copy into
 * the app's files directory. Later reads return the copy, which is refreshed only when the
 * server's Last-Modified is not older than the recorded download time, and invalidating deletes
 * the copy. A LoopbackServer serves the pages and records each request, and Robolectric's main
 * looper is advanced so that time passes between reads. The other tests expect an IOException for
 * an unreachable URL with no copy, and check how AssetUri turns names into resource ids.
 */
package com.ixneren.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ixneren.common.FileUtils;
import com.ixneren.common.LoopbackServer;
import com.ixneren.common.android.media.model.AssetUri;
import com.ixneren.uinu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteTextFileTest {
    private final LoopbackServer server;
    private Application app;

    /**
     * The server is opened in the constructor, and JUnit builds a new instance for each test
     * method, so each test gets its own server, which stop closes afterwards.
     */
    public RemoteTextFileTest() throws IOException {
        server = new LoopbackServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void textIsDownloadedOnceThenServedFromTheCopyAndRefreshedWhenNotOlder() throws Exception {
        String url = server.url("/t.txt");
        server.page("/t.txt", "v1");
        RemoteTextFile file = new RemoteTextFile(app, url);
        later();
        assertEquals("v1", file.getText());
        assertEquals("GET", server.next().method);
        File copy = new File(app.getFilesDir(), FileUtils.keyOf(url));
        assertEquals("v1", FileUtils.readText(copy.getPath()));
        // The download time is read back from the same preferences key the class writes, so the
        // next phases can set Last-Modified 10000 either side of it.
        long downloaded = app.getSharedPreferences("RemoteTextFiles", Context.MODE_PRIVATE)
                .getLong("lastDownloaded_" + FileUtils.keyOf(url), 0);

        server.page("/t.txt", "v2");
        // Last-Modified older than the download: only a HEAD request is expected, and after
        // waiting 300 ms the copy must still hold v1.
        server.lastModified = downloaded - 10000;
        later();
        assertEquals("v1", file.getText());
        assertEquals("HEAD", server.next().method);
        Thread.sleep(300);
        assertEquals("v1", FileUtils.readText(copy.getPath()));

        // Newer than the download: getText still returns v1 at once, and the loop polls up to 100
        // times, 50 ms apart, for the copy on disk to become v2.
        server.lastModified = downloaded + 10000;
        later();
        assertEquals("v1", file.getText());
        for (int i = 0; i < 100 && !FileUtils.readText(copy.getPath()).equals("v2"); i++) {
            Thread.sleep(50);
        }
        assertEquals("v2", file.getText());

        // Once invalidate has removed the copy, the next getText must download again and return v3
        // directly.
        file.invalidate();
        assertFalse(copy.exists());
        server.page("/t.txt", "v3");
        assertEquals("v3", file.getText());
    }

    /** Lets the clock move on, as it would between two calls. */
    private static void later() {
        // idleFor advances Robolectric's clock by an hour and runs any main-looper tasks that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
    }

    @Test
    public void anUnreachableUrlWithNoCopyThrows() {
        try {
            // Port 1 on loopback is expected to refuse the connection, and with no copy on disk
            // getText must throw rather than return.
            new RemoteTextFile(app, "http://127.0.0.1:1/none").getText();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void assetUrisResolveResourceIds() {
        assertEquals(R.drawable.ball, AssetUri.fromDrawable("ball").getResourceId(app));
        assertEquals(R.drawable.ball, AssetUri.fromString("res://ball").getResourceId(app));
        assertEquals(R.raw.harp, AssetUri.fromRaw("harp").getResourceId(app));
        assertEquals(0, AssetUri.fromExternal("ball").getResourceId(app));
        assertEquals(0, AssetUri.fromString("ball").getResourceId(app));
        assertEquals(0, AssetUri.fromDrawable("missing").getResourceId(app));
        assertEquals("harp", AssetUri.fromRaw("harp").getName());
        assertTrue(AssetUri.fromAssetUriString("raw://harp").isFromResources());
    }
}
